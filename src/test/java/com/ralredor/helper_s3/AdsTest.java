/*
 * Follows the ad fallback chains by advancing the main looper one second at a time, each second
 * standing for one no-fill answer that moves on to the next network. Tests change shared values,
 * Backend's banner_ratio setting and PopUpTask.Interestitial_Ratio, and restore them in finally
 * blocks, since later tests read the same static data.
 */
package com.ralredor.helper_s3;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.Backend;
import host.Start;
import naat.sharif.rasool.audio.video.hamd.LoadAdActivity;
import naat.sharif.rasool.audio.video.hamd.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    static void second() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** the seconds of no-fill answers the activity takes to finish */
    static int secondsToFinish(Activity ad) {
        int s = 0;
        // Gives up after 6 seconds, so an activity that never finishes yields 6 instead of hanging
        // the test.
        for (; s < 6 && !ad.isFinishing(); s++)
            second();
        return s;
    }

    @Test
    public void bannerFallsFromAdMobToFacebookToStartAppInItsContainer() throws Exception {
        JsonObject settings = Backend.data.getAsJsonObject("settings");
        // With ratio 1,0,0,0, the banner starts with AdMob; each further second adds the next
        // network's view to the same container, and nothing is added after StartApp.
        settings.addProperty("banner_ratio", "1,0,0,0");
        try {
            RelativeLayout banner = Start.launch().findViewById(R.id.Banner_Ad);
            assertEquals(1, banner.getChildCount());
            assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
            second();
            assertTrue(banner.getChildAt(1) instanceof com.facebook.ads.AdView);
            second();
            assertTrue(banner.getChildAt(2) instanceof Banner);
            assertEquals(View.VISIBLE, banner.getVisibility());
            second();
            second();
            assertEquals(3, banner.getChildCount());
        } finally {
            settings.addProperty("banner_ratio", "1,1,1,1");
        }
    }

    @Test
    public void loadAdActivityOpenedByAScreenTriesItsNetworksAndFinishes() throws Exception {
        Activity home = Start.launch();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        home.findViewById(R.id.audio_btn).performClick();
        Activity ad = Start.next(Start.next(home));
        assertTrue(ad instanceof LoadAdActivity);
        assertTrue(secondsToFinish(ad) <= 3);
    }

    @Test
    public void loadAdActivityFallsBackFromTheRatiosPickToTheOtherNetworkAndFinishes() throws Exception {
        String[] ratio = PopUpTask.Interestitial_Ratio;
        Intent intent = new Intent(Start.launch(), LoadAdActivity.class);
        try {
            // The time to finish depends on which slot the ratio picks: 2 seconds when only the
            // first is weighted, 3 when only the third is.
            PopUpTask.Interestitial_Ratio = new String[]{"1", "0", "0", "0"};
            assertEquals(2, secondsToFinish(Start.open(intent)));
            PopUpTask.Interestitial_Ratio = new String[]{"0", "0", "1", "0"};
            assertEquals(3, secondsToFinish(Start.open(intent)));
        } finally {
            PopUpTask.Interestitial_Ratio = ratio;
        }
    }

    @Test
    public void interstitialChainGoesAdMobFacebookStartAppAndAgainOneStepPerNoFill() throws Exception {
        String[] ratio = PopUpTask.Interestitial_Ratio;
        Activity home = Start.launch();
        try {
            PopUpTask.Interestitial_Ratio = new String[]{"1", "0", "0", "0"};
            // Keeps the Facebook and StartApp interstitials held in static fields before the
            // constructor runs, so each later replacement can be detected by identity.
            Object fb = AdmobAds.interstitialAdF, startApp = AdmobAds.startAppAd;
            new AdmobAds(home);
            Object admob = AdmobAds.interstitialAd;
            assertSame(fb, AdmobAds.interstitialAdF);
            second();
            // Each second replaces one static ad in turn, Facebook, then StartApp, then AdMob
            // again, while the others stay the same object; fb is reassigned inside the check so
            // the last line can confirm Facebook is not reloaded at the same step.
            assertNotSame(fb, fb = AdmobAds.interstitialAdF);
            assertSame(startApp, AdmobAds.startAppAd);
            second();
            assertNotSame(startApp, AdmobAds.startAppAd);
            assertSame(admob, AdmobAds.interstitialAd);
            second();
            assertNotSame(admob, AdmobAds.interstitialAd);
            assertSame(fb, AdmobAds.interstitialAdF);
        } finally {
            PopUpTask.Interestitial_Ratio = ratio;
        }
    }
}
