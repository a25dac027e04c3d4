/*
 * Robolectric tests of the launch path through Splash to MainActivity against the local backend.
 * They cover the country code looked up from ip-api.com and kept in SharedPreference, the settings
 * copied into PopUpTask's static fields, and the Popup screen that may follow. Those fields are
 * static and outlive a launch, so each test first sets them to known values; the assertions then
 * show only what the launch itself wrote.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;

import com.google.gson.JsonObject;
import com.ralredor.helper_s3.PopUpTask;
import com.ralredor.helper_s3.SharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import host.Start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void startLooksUpTheCountryOnceFetchesTheSettingsAndOpensTheHomeScreenWithThePopup() throws Exception {
        // Blanking these fields and clearing Banner_Ratio means the values checked below can only
        // have come from this launch.
        PopUpTask.Domain_Url = PopUpTask.Notification_Url = PopUpTask.is_download = PopUpTask.not_installed_packs = "";
        PopUpTask.Banner_Ratio = null;
        Activity home = Start.launch();
        assertTrue(home instanceof MainActivity);
        assertEquals("PK", SharedPreference.getValue("CountryCode", home));
        // The backend adds domain and notification_url to its settings answer, which is where
        // these two values come from.
        assertEquals(Backend.BASE + "/", PopUpTask.Domain_Url);
        assertEquals(Backend.BASE + "/notify.php?", PopUpTask.Notification_Url);
        assertArrayEquals(new String[]{"1", "1", "1", "1"}, PopUpTask.Banner_Ratio);
        assertEquals("1", PopUpTask.is_download);
        assertEquals("naat.sample.other", PopUpTask.not_installed_packs);
        Popup popup = (Popup) Start.next(home);
        assertEquals(Backend.BASE + "/pages/popup", shadowOf(popup.popup_web).getLastLoadedUrl());

        SharedPreference.SaveString("CountryCode", "DE", home);
        // With a code already saved, the launch uses DE instead of looking the country up again,
        // which would give PK.
        assertTrue(Start.launch() instanceof MainActivity);
        assertEquals("DE", Splash.CountryCode);
    }

    @Test
    public void withTheServerDownNothingIsStoredTheToastShowsAndTheHomeScreenStillOpens() throws Exception {
        // Stopping the backend makes every request fail, so nothing is saved and no popup follows.
        Backend.stop();
        try {
            Activity home = Start.launch();
            assertTrue(home instanceof MainActivity);
            assertEquals("", SharedPreference.getValue("CountryCode", home));
            assertEquals("Couldn't connect to server...", ShadowToast.getTextOfLatestToast());
            assertEquals("", MainActivity.Result);
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            Backend.start();
        }
    }

    @Test
    public void settingsAreReadUpToAMissingKeyAndTheUninstalledPackagesDecideThePopup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreference.SaveString("CountryCode", "PK", app);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "b.two";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // The settings are swapped for a deep copy so that the edits below never touch the
        // original object, which the finally block puts back.
        JsonObject settings = Backend.data.getAsJsonObject("settings"), s = settings.deepCopy();
        Backend.data.add("settings", s);
        try {
            // Without facbook, the fields read before it (inpage_ad, status_start) take their new
            // values, while fb_url, tweet_url and Domain_Url keep "old", and no popup opens.
            s.remove("facbook");
            PopUpTask.inpage_ad = PopUpTask.status_start = PopUpTask.fb_url = PopUpTask.tweet_url = PopUpTask.Domain_Url = "old";
            Activity home = Start.launch();
            assertEquals("0", PopUpTask.inpage_ad);
            assertEquals("true", PopUpTask.status_start);
            assertEquals("old", PopUpTask.fb_url);
            assertEquals("old", PopUpTask.tweet_url);
            assertEquals("old", PopUpTask.Domain_Url);
            assertNull(shadowOf(home).getNextStartedActivity());

            s.add("facbook", settings.get("facbook"));
            // b.two is installed, so of a.one,b.two,c.three only a.one and c.three count as not
            // installed; with status_start false there is still no popup.
            s.addProperty("packages", "a.one,b.two,c.three");
            s.addProperty("status_start", "false");
            // the host's clock stands still, so the settings stored by the last launch would still count as fresh
            app.deleteDatabase("NaatCache");
            home = Start.launch();
            assertEquals("a.one,c.three", PopUpTask.not_installed_packs);
            assertNull(shadowOf(home).getNextStartedActivity());

            // An empty packages list leaves the previous not-installed list in place, and with
            // status_start true the popup opens.
            s.addProperty("packages", "");
            s.addProperty("status_start", "true");
            app.deleteDatabase("NaatCache");
            home = Start.launch();
            assertEquals("a.one,c.three", PopUpTask.not_installed_packs);
            assertTrue(Start.next(home) instanceof Popup);

            // When every listed package is installed, the list becomes empty and no popup opens
            // even though status_start is true.
            s.addProperty("packages", "b.two");
            app.deleteDatabase("NaatCache");
            home = Start.launch();
            assertEquals("", PopUpTask.not_installed_packs);
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            Backend.data.add("settings", settings);
        }
    }
}
