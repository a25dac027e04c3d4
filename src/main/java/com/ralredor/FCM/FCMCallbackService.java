/*
 * Turns each FCM data message into a notification with a custom layout. onMessageReceived copies
 * the known keys out of the data map. showNotification then blocks while DownloadImage fetches the
 * image, picks what a tap opens from the url and package fields, and builds the collapsed and
 * expanded views from the same layout. The image passes through the static
 * UtilFunctions.videoimage field, so the download must finish before that field is read. Any
 * exception other than the two caught around the download reaches the catch in onMessageReceived,
 * and that message then shows nothing.
 */
package com.ralredor.FCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralredor.helper_s3.SharedPreference;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import naat.sharif.rasool.audio.video.hamd.R;
import naat.sharif.rasool.audio.video.hamd.Splash;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMCallbackService extends FirebaseMessagingService {
    private static final String TAG="FCMCallbackService";
    public FCMCallbackService() {

    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Messages whose data map is empty are ignored.
        if (remoteMessage.getData().size() > 0) {
            try {
                Map<String, String> myData = remoteMessage.getData();
                // Each absent key becomes "", except color, which becomes "#860606", so the
                // equals("") checks below never get null from a missing key.
                String id = myData.containsKey("id")?myData.get("id"):"";
                String pk = myData.containsKey("package")?myData.get("package"):"";
                String title = myData.containsKey("title")?myData.get("title"):"";
                String img = myData.containsKey("image")?myData.get("image"):"";
                String url = myData.containsKey("url")?myData.get("url"):"";
                String detail = myData.containsKey("detail")?myData.get("detail"):"";
                String color = myData.containsKey("color")?myData.get("color"):"#860606";
                String type = myData.containsKey("type")?myData.get("type"):"";
                showNotification(id, title, img, detail, pk, url, color,type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void clearPreferences() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("Attandes", MODE_PRIVATE);
        preferences.edit().clear().commit();
    }

    private void handleDataMessage(JSONObject json) throws JSONException {
        Log.e(TAG, "push json: " + json.toString());
        String calculateTimeDifference = json.getString("Minutes");
        int result=Integer.parseInt(calculateTimeDifference);

    }

    /**
     * Static, so it holds the previous message's image until this method overwrites it from
     * UtilFunctions.videoimage.
     */
    static Bitmap bitmap;

    private void showNotification(String id, String title, String img, String detail, String pk, String url,String color, String type) {

        try {

            // get() blocks until the download ends. The image is then read from
            // UtilFunctions.videoimage, not from the returned value. It is cleared first, so a
            // message with no image or a failed download shows none.
            UtilFunctions.videoimage = null;
            new DownloadImage().execute(img).get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }


        bitmap = UtilFunctions.videoimage;


        // The id is read from SharedPreference under "NotificationID" and is not changed in this
        // class, so notify replaces an earlier notification posted with the same id instead of
        // adding another.
        int NOTIF_ID = SharedPreference.getIntValue("NotificationID", FCMCallbackService.this);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(FCMCallbackService.this);
        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.custom_notification);

        Intent notificationIntent;

        if(!url.equals(""))
        {
            notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        }
        else if(!pk.equals("") && !pk.equals(null)){

            if (isPackageExisted(pk)){

                notificationIntent = getPackageManager().getLaunchIntentForPackage(pk);

            } else

            {

                notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pk));

            }
        }
        else
        {
            notificationIntent = new Intent(this, Splash.class);

        }

        // The extra is put on whichever intent was chosen, including another app's launch intent.
        notificationIntent.putExtra("notification", "notification");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any existing PendingIntent that matches
        // this intent, so a still-shown earlier notification with a matching target loses its tap
        // action while this one carries the new extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(FCMCallbackService.this, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        notificationBuilder.setTicker(title);

        // An empty type uses R.drawable.icon; any other value uses R.drawable.ic_launcher.
        if(type.equals(""))
        {
            notificationBuilder.setSmallIcon(R.drawable.icon);
        }
        else
        {
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        }

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(alarmSound);
        Notification notify = notificationBuilder.build();

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // ends this message in the catch of onMessageReceived.
        notificationView.setInt(R.id.layout, "setBackgroundColor", Color.parseColor(color));
        notificationView.setTextViewText(R.id.title, title);
        notificationView.setTextViewText(R.id.text_videos, detail);
        // bitmap is null if this message's download did not succeed.
        notificationView.setImageViewBitmap(R.id.imagenetwork, bitmap);

        // Assigned after build(), so these views replace the builder's default collapsed content.
        notify.contentView = notificationView;
        // From API 16, the expanded view gets its own RemoteViews filled with the same values, so
        // the expanded notification shows the same content as the collapsed one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            RemoteViews expandedView = new RemoteViews(getPackageName(), (R.layout.custom_notification));
            expandedView.setInt(R.id.layout, "setBackgroundColor", Color.parseColor(color));
            expandedView.setTextViewText(R.id.title, title);
            expandedView.setTextViewText(R.id.text_videos, detail);
            expandedView.setImageViewBitmap(R.id.imagenetwork, bitmap);

            notify.bigContentView = expandedView;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //using the notification id we can cancel/delete the notification whenever needed

        notificationManager.notify(NOTIF_ID, notify);
    }

    /**
     * Compares targetPackage with the package name of each application PackageManager returns for
     * flag 0. It stops at the first exact, case-sensitive match and returns false when none
     * matches.
     */
    public boolean isPackageExisted(String targetPackage) {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    private void sendNotification(RemoteMessage.Notification FCMnotification) {
    }
}
