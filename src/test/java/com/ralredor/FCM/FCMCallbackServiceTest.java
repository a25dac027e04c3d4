/*
 * Robolectric tests that start FCMCallbackService with an intent carrying a message's extras and
 * then read back the notification it posts. They check the custom view's texts, colour and
 * downloaded image, where a tap leads (a url, the app's own Splash, or a store page for another
 * package), that nothing is posted without data, and that FCMInitializationService stores the
 * token. A local Backend, started once for the class, serves the image urls.
 */
package com.ralredor.FCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ralredor.helper_s3.SharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import naat.sharif.rasool.audio.video.hamd.R;
import naat.sharif.rasool.audio.video.hamd.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FCMCallbackServiceTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * Runs onCreate and one onStartCommand with the message as the start intent. It returns the
     * notification posted with id 0, or null when none was posted.
     */
    static Notification deliver(Intent message) {
        Robolectric.buildService(FCMCallbackService.class, message).create().startCommand(0, 1);
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void dataMessageBecomesTheCustomNotificationThatOpensItsUrl() {
        // videoimage is static and may keep a value from an earlier test, so it is cleared before
        // this message brings its own image.
        UtilFunctions.videoimage = null;
        String url = Backend.BASE + "/pages/naat";
        Notification n = deliver(new Intent().putExtra("title", "New naat").putExtra("detail", "Listen now")
                .putExtra("color", "#123456").putExtra("image", Backend.BASE + "/images/push.png").putExtra("url", url));
        Context c = RuntimeEnvironment.getApplication();
        // The notification's RemoteViews are inflated into a real view so the title, detail,
        // background and image can be read back.
        View v = n.contentView.apply(c, new FrameLayout(c));
        assertEquals("New naat", ((TextView) v.findViewById(R.id.title)).getText().toString());
        assertEquals("Listen now", ((TextView) v.findViewById(R.id.text_videos)).getText().toString());
        // The six-digit colour "#123456" gains full alpha, giving 0xFF123456.
        assertEquals(0xFF123456, ((ColorDrawable) v.findViewById(R.id.layout).getBackground()).getColor());
        // A bitmap 8 pixels wide shows that the image at /images/push.png was downloaded and set
        // on the view.
        assertEquals(8, ((BitmapDrawable) ((ImageView) v.findViewById(R.id.imagenetwork)).getDrawable()).getBitmap().getWidth());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(url, tap.getDataString());
    }

    @Test
    public void aMessageWithoutAnImageShowsNoneFromAnEarlierMessage() {
        // The first message sets an image. The second has none and must not reuse it, so its view
        // has no drawable, or one without a bitmap.
        deliver(new Intent().putExtra("title", "a").putExtra("image", Backend.BASE + "/images/push.png"));
        Notification n = deliver(new Intent().putExtra("title", "b"));
        Context c = RuntimeEnvironment.getApplication();
        Drawable d = ((ImageView) n.contentView.apply(c, new FrameLayout(c)).findViewById(R.id.imagenetwork)).getDrawable();
        assertNull(d == null ? null : ((BitmapDrawable) d).getBitmap());
    }

    @Test
    public void tapOpensThePackageOrItsStorePageOrSplashAndAMessageWithoutDataIsIgnored() {
        // An intent with no extras posts nothing, so there is no notification with id 0.
        assertNull(deliver(new Intent()));
        String own = RuntimeEnvironment.getApplication().getPackageName();
        Intent tap = shadowOf(deliver(new Intent().putExtra("package", own)).contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), tap.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, tap.getAction());
        tap = shadowOf(deliver(new Intent().putExtra("package", "naat.sample.other")).contentIntent).getSavedIntent();
        assertEquals("market://details?id=naat.sample.other", tap.getDataString());
        tap = shadowOf(deliver(new Intent().putExtra("title", "t")).contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), tap.getComponent().getClassName());
        assertNull(tap.getAction());
    }

    @Test
    public void refreshedTokenIsStoredAsDeviceId() {
        // Starting the initialization service stores the current FCM token under "device_id".
        Robolectric.buildService(FCMInitializationService.class).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), SharedPreference.getValue("device_id", RuntimeEnvironment.getApplication()));
    }
}
