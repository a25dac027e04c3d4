/*
 * Covers the home screen under Robolectric against the local Backend: the bottom buttons and their
 * selected drawables, the share chooser, hiding downloads through the settings, the notification
 * bell with its topics and backend registrations, the side drawer, and back handling with the
 * popup and the exit question. home() launches the screen and drains the activities started at
 * launch, so a test's first getNextStartedActivity sees only what its own action started. Tests
 * that change shared state, the backend settings, PopUpTask-like statics or the security manager,
 * put it back in finally.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.ralredor.audiocategory.AudioCategory;
import com.ralredor.downloads.Download_List_Activity;
import com.ralredor.favourites.Favourites;
import com.ralredor.helper_s3.SharedPreference;
import com.ralredor.search.Search;
import com.ralredor.videocategory.VideoCategory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import backend.Backend;
import host.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    static MainActivity home() throws Exception {
        MainActivity home = (MainActivity) Start.launch();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    /**
     * Gives the drawable resource id the background was created from, which is how selected and
     * unselected states are compared.
     */
    static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static void assertExits(Runnable r) {
        SecurityManager old = System.getSecurityManager();
        // checkExit throws, which turns System.exit into an exception carrying the status;
        // checkPermission allows everything else, so installing the manager and the rest of the
        // run are not blocked.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            r.run();
            fail("the app did not exit");
        } catch (RuntimeException e) {
            // The SecurityException may arrive wrapped in other runtime exceptions, so the cause
            // chain is followed down to it; the exit status must be 0.
            Throwable t = e;
            while (!(t instanceof SecurityException))
                t = t.getCause();
            assertEquals("exit 0", t.getMessage());
        } finally {
            // The old manager is restored, so later tests run without the exit trap.
            System.setSecurityManager(old);
        }
    }

    @Test
    public void homeButtonsOpenTheirScreensAndMarkTheirButtonAndShareOpensTheChooser() throws Exception {
        MainActivity home = home();
        int[] buttons = {R.id.audio_btn, R.id.video_btn, R.id.favourites_btn, R.id.download_btn, R.id.search_btn};
        Class<?>[] screens = {AudioCategory.class, VideoCategory.class, Favourites.class, Download_List_Activity.class, Search.class};
        int[] on = {R.drawable.audio_selected, R.drawable.video_selected, R.drawable.favourites_selected, R.drawable.download_selected, R.drawable.search_selected};
        int[] off = {R.drawable.audio_unselected, R.drawable.video_unselected, R.drawable.favourites_unselected, R.drawable.download_unselected, R.drawable.search_unselected};
        // After each tap exactly that button shows its selected drawable, the other four their
        // unselected one, and share stays unselected.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            for (int j = 0; j < buttons.length; j++)
                assertEquals(i == j ? on[j] : off[j], background(home.findViewById(buttons[j])));
            assertEquals(R.drawable.icon_share_unselected, background(home.findViewById(R.id.share_img)));
        }
        home.findViewById(R.id.share_img).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the store link for this app's package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + home.getPackageName()));
        assertEquals(R.drawable.icon_share_selected, background(home.findViewById(R.id.share_img)));
    }

    @Test
    public void downloadsButtonIsGoneWhenTheSettingsSayDownload0() throws Exception {
        JsonObject settings = Backend.data.getAsJsonObject("settings");
        // settings is the live object inside Backend.data, so the next launch sees the change and
        // it must be undone in finally.
        settings.addProperty("download", "0");
        try {
            assertEquals(View.GONE, home().findViewById(R.id.download_btn).getVisibility());
        } finally {
            settings.addProperty("download", "1");
        }
    }

    @Test
    public void bellTogglesNotificationsRegistersEachTapAndSubscribesOnTheAnswer() throws Exception {
        final MainActivity home = home();
        View bell = home.findViewById(R.id.rateus_img);
        assertEquals("1", SharedPreference.getValue("alarm", home));
        assertEquals(R.drawable.bell_normal_selected, background(bell));
        // Subscribing first gives the bell an existing topic to leave.
        FirebaseMessaging.getInstance().subscribeToTopic("naat");
        // n is the number of registrations so far, so index n is the one this tap sends.
        final int n = Backend.registrations.size();
        bell.performClick();
        assertEquals("0", SharedPreference.getValue("alarm", home));
        assertEquals(R.drawable.bell_normal, background(bell));
        Map<String, String> off = Start.until(() -> Backend.registrations.size() > n ? Backend.registrations.get(n) : null);
        String token = FirebaseInstanceId.getInstance().getToken();
        // Sorted through a TreeMap, the registration holds the fixed c and v values, status 0,
        // topic naat and the current token.
        assertEquals("{c=PK, status=0, t=naat, token=" + token + ", v=10}", new TreeMap<>(off).toString());
        // The token sent is also stored as device_id.
        assertEquals(token, SharedPreference.getValue("device_id", home));
        Start.until(() -> !FirebaseMessaging.getInstance().getTopics().contains("naat"));

        // With a device_id already stored, the next registration sends that value instead of the
        // current token, and turning on subscribes both topics.
        SharedPreference.SaveString("device_id", "stored-token", home);
        bell.performClick();
        assertEquals("1", SharedPreference.getValue("alarm", home));
        assertEquals(R.drawable.bell_normal_selected, background(bell));
        Start.until(() -> FirebaseMessaging.getInstance().getTopics().equals(new HashSet<>(Arrays.asList("naat", "naat_all"))));
        assertEquals("stored-token", Backend.registrations.get(n + 1).get("token"));
        assertEquals("1", Backend.registrations.get(n + 1).get("status"));
    }

    @Test
    public void turningNotificationsOffLeavesBothTopics() throws Exception {
        MainActivity home = home();
        FirebaseMessaging.getInstance().subscribeToTopic("naat");
        FirebaseMessaging.getInstance().subscribeToTopic("naat_all");
        home.findViewById(R.id.rateus_img).performClick();
        // Turning off unsubscribes naat and naat_all alike.
        Start.until(() -> FirebaseMessaging.getInstance().getTopics().isEmpty());
    }

    @Test
    public void drawerOpensThePagesTheStoreAndMailAndExits() throws Exception {
        final MainActivity home = home();
        final ViewGroup drawer = home.findViewById(R.id.drawer_content);
        // Drawer children 0, 1 and 4 open a web page under the backend's pages path; the page's
        // close control is the first child of the web view's parent.
        int[] items = {0, 1, 4};
        String[] pages = {"facebook", "twitter", "products"};
        for (int i = 0; i < items.length; i++) {
            drawer.getChildAt(items[i]).performClick();
            Activity page = Start.next(home);
            WebView web = page.findViewById(R.id.web_view);
            assertEquals(Backend.BASE + "/pages/" + pages[i], shadowOf(web).getLastLoadedUrl());
            ((ViewGroup) web.getParent()).getChildAt(0).performClick();
            assertTrue(page.isFinishing());
        }
        String store = "market://details?id=" + home.getPackageName();
        // Child 2 opens this package's store link, child 3 a feedback screen that starts a mailto
        // view at once, and child 5 exits with status 0.
        drawer.getChildAt(2).performClick();
        assertEquals(store, shadowOf(home).getNextStartedActivity().getDataString());
        drawer.getChildAt(3).performClick();
        Activity feedback = Start.next(home);
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        feedback.findViewById(R.id.rate).performClick();
        assertEquals(store, shadowOf(feedback).getNextStartedActivity().getDataString());
        feedback.findViewById(R.id.feed_back_btn).performClick();
        assertTrue(feedback.isFinishing());
        assertExits(() -> drawer.getChildAt(5).performClick());
    }

    @Test
    public void backReopensThePopupOnceThenAsksBeforeExit() throws Exception {
        // Start.launch is used rather than home(), so the popup started at launch stays to be
        // taken by Start.next.
        final MainActivity home = (MainActivity) Start.launch();
        Start.next(home).onBackPressed();
        // The first back after closing the popup reopens it, and home.Popup refers to the new
        // instance; the next back shows the exit question instead.
        home.onBackPressed();
        Popup again = (Popup) Start.next(home);
        assertSame(again, home.Popup);
        again.onBackPressed();
        home.onBackPressed();
        assertNull(shadowOf(home).getNextStartedActivity());
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // No dismisses the dialog and keeps the screen; Yes on a new dialog exits with status 0.
        question.findViewById(R.id.No).performClick();
        assertFalse(question.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        final Dialog last = ShadowDialog.getLatestDialog();
        assertExits(() -> last.findViewById(R.id.Yes).performClick());
    }

    @Test
    public void backAsksBeforeExitWhenTheListedPackagesAreInstalled() throws Exception {
        // With the package naat.sample.other installed, launch starts no popup and back goes
        // straight to the exit question.
        PackageInfo other = new PackageInfo();
        other.packageName = "naat.sample.other";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        MainActivity home = (MainActivity) Start.launch();
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onBackPressed();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
