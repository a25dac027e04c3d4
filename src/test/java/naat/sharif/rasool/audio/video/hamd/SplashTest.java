package naat.sharif.rasool.audio.video.hamd;

import android.app.Activity;

import com.ralredor.helper_s3.PopUpTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import host.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void startLooksUpTheCountryFetchesTheSettingsAndOpensTheHomeScreen() throws Exception {
        Activity home = Start.launch();
        assertTrue(home instanceof MainActivity);
        assertEquals("PK", Splash.CountryCode);
        assertEquals(Backend.BASE + "/notify.php?", PopUpTask.Notification_Url);
    }
}
