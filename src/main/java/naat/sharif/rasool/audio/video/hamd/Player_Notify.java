/*
 * Drives the media notification and the shared player in response to broadcast actions. Each
 * action string selects a handler. The notification actions redraw the notification, and the play
 * and pause actions toggle AudioPlayer.mp. Next and Previous move AudioPlayer.currentSongIndex
 * through AudioPlayer.songsList with wraparound and restart playback, while Close pauses and
 * cancels the notification. Player and playlist state live in AudioPlayer's static fields, so this
 * receiver keeps only the context of the latest broadcast. startNotification rebuilds the whole
 * notification on every call, and its previous button reaches PreviousListner, which sends the
 * Previous action back here.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.widget.MediaController;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ralredor.audiocategory.AudioPlayer;

import java.io.IOException;

public class Player_Notify extends BroadcastReceiver {

    public static boolean alarm_set = false;
    boolean stop_playing = false;
    MediaController mController;
    NotificationManager notificationManager;
    Notification notification;
    RemoteViews notificationView;
    NotificationCompat.Builder mBuilder;
    /**
     * One fixed id is used both to post and to cancel, so each startNotification call replaces the
     * earlier notification instead of adding another, and Close removes that same one.
     */
    private int notificationid = 1;
    Context context;
    public MediaPlayer mp;

    @Override
    public void onReceive(Context ctxt, Intent intent) {

        // mp is copied from AudioPlayer.mp only once, on the first broadcast this instance sees;
        // the handlers below read AudioPlayer.mp directly.
        if (mp == null) {
            mp = AudioPlayer.mp;
        }

        // The context has to be stored before any handler runs, since startNotification and Close
        // get the NotificationManager through it.
        context = ctxt;
        // Action names are compared ignoring case, and each check is a separate if; because the
        // names all differ, one broadcast runs at most one handler.
        if (intent.getAction().equalsIgnoreCase("SetNotificationActive")) {
            startNotification("play");

        }


        if (intent.getAction().equalsIgnoreCase("OpenNotification")) {
            startNotification("play");
        }

        if (intent.getAction().equalsIgnoreCase("fromAudioPlayer")) {

            String btnText = intent.getExtras().getString("action");;

            // The tag names the playback state, not the icon: an "action" extra of "pause" passes
            // "play", which draws the pause icon, and any other value draws the play icon.
            if (btnText.equals("pause")) {
                startNotification("play");
            } else {
                startNotification("pause");
            }
        }


        if (intent.getAction().equalsIgnoreCase("PauseBackSong")) {
            try {
                // Both PauseBackSong and PlayBackSong end in Control_PlayBtn, which chooses pause
                // or start from the player's actual state rather than from the action name.
                PauseBackSong(intent.getExtras().toString());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        if (intent.getAction().equalsIgnoreCase("PlayBackSong")) {
            try {
                PlayBackSong();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (intent.getAction().equalsIgnoreCase("Next")) {
            try {
                playNextSong();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        if (intent.getAction().equalsIgnoreCase("Previous")) {
            try {
                playPreviousSong();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        if (intent.getAction().equalsIgnoreCase("Close")) {
            try {

                Close();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void PauseBackSong(String Data)
            throws IllegalArgumentException, SecurityException,
            IllegalStateException, IOException {
        if (AudioPlayer.mp != null) {
            Control_PlayBtn();
        }
    }

    private void PlayBackSong() throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException {
        if (AudioPlayer.mp != null) {
            Control_PlayBtn();
        }
    }


    /**
     * Tag "play" means playback is running, so the button shows the pause image; any other tag
     * shows the play image. Before calling, context must be set and currentSongIndex must be a
     * valid index into songsList.
     */
    public void startNotification(String tag) {

        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 on, and creating a channel with an id that
        // already exists does not add a second one, so repeating this on each call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "naat",
                    NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(channel);
        }

        notification = new NotificationCompat.Builder(context, "my_channel_01")
                .setSmallIcon(R.drawable.ic_launcher)

                .setAutoCancel(true)
                .setChannelId("my_channel_01")
                .build();

        notificationView = new RemoteViews(context.getPackageName(),
                R.layout.player_notify);

        // An empty list or an out-of-range index throws IndexOutOfBoundsException here, which
        // playNextSong and playPreviousSong catch and ignore.
        String songName = AudioPlayer.songsList.get(AudioPlayer.currentSongIndex).get("name");
        notificationView.setTextViewText(R.id.songName, songName);

        // The custom layout only fills the expanded view; the collapsed notification shows what
        // the builder set.
        notification.bigContentView = notificationView;


        Intent press = new Intent(context, ButtonListner.class);
        press.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request codes 0 to 3 keep the four button PendingIntents separate from each other.
        PendingIntent buttonPressIntent = PendingIntent.getBroadcast(context,
                0, press, 0);
        notificationView.setOnClickPendingIntent(R.id.btnPlay,
                buttonPressIntent);

        Intent next = new Intent(context, NextListner.class);
        PendingIntent buttonNextIntent = PendingIntent.getBroadcast(context,
                1, next, 1);
        notificationView.setOnClickPendingIntent(R.id.btnNext,
                buttonNextIntent);

        Intent previous = new Intent(context, PreviousListner.class);
        PendingIntent buttonPreviousIntent = PendingIntent.getBroadcast(
                context, 2, previous, 2);
        notificationView.setOnClickPendingIntent(R.id.btnPrevious,
                buttonPreviousIntent);

        Intent close = new Intent(context, CloseListner.class);
        PendingIntent buttonCloseIntent = PendingIntent.getBroadcast(
                context, 3, close, 3);
        notificationView.setOnClickPendingIntent(R.id.btnClose,
                buttonCloseIntent);

        if (tag.equalsIgnoreCase("play"))
            notificationView.setImageViewResource(R.id.btnPlay, R.drawable.pause);
        else
            notificationView.setImageViewResource(R.id.btnPlay, R.drawable.play);


        // Plain assignment replaces every flag, including the auto-cancel flag the builder set, so
        // the notification is ongoing and stays until Close cancels it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        notificationManager.notify(notificationid, notification);
    }

    /**
     * Toggles playback: a playing player is paused and redrawn with the play icon, and a stopped
     * one is started and redrawn with the pause icon.
     */
    public void Control_PlayBtn() {
        if (AudioPlayer.mp.isPlaying()) {
            if (AudioPlayer.mp != null) {
                AudioPlayer.mp.pause();
                startNotification("pause");
            }
        } else {
            if (AudioPlayer.mp != null) {
                AudioPlayer.mp.start();
                startNotification("play");
            }
        }

    }

    /**
     * Advances to the next song (wrapping to the first) and plays it.
     */
    public void playNextSong() {
        try {
            // Wraps at the end: with 5 songs, index 2 becomes 3 and index 4 becomes 0.
            if (AudioPlayer.currentSongIndex < AudioPlayer.songsList.size() - 1) {
                AudioPlayer.currentSongIndex = AudioPlayer.currentSongIndex + 1;
            } else {
                AudioPlayer.currentSongIndex = 0;
            }
            AudioPlayer.NaatTitle = AudioPlayer.songsList.get(AudioPlayer.currentSongIndex).get("name");
            AudioPlayer.naatTitleLabel.setText(AudioPlayer.NaatTitle);

            // The notification is redrawn with the pause icon before the new source is loaded;
            // prepare() blocks until the source is ready, and if it throws IOException the icon is
            // set back to play.
            AudioPlayer.mp.reset();
            startNotification("play");
            AudioPlayer.mp.reset();
            AudioPlayer.mp.setDataSource(AudioPlayer.songsList.get(AudioPlayer.currentSongIndex).get("naat_url"));
            AudioPlayer.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AudioPlayer.mp.prepare();
            AudioPlayer.mp.start();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            startNotification("pause");
        } catch (IndexOutOfBoundsException exception) {
        }

    }

    /**
     * Steps back to the previous song (wrapping to the last) and plays it.
     */
    public void playPreviousSong() {
        try {

            // Wraps at the start: with 5 songs, index 0 becomes 4. With an empty list the index
            // becomes -1, and the get that follows throws IndexOutOfBoundsException, which is
            // caught silently.
            if (AudioPlayer.currentSongIndex > 0) {
                AudioPlayer.currentSongIndex = AudioPlayer.currentSongIndex - 1;
            } else {
                // play last song
                AudioPlayer.currentSongIndex = AudioPlayer.songsList.size() - 1;
            }
            AudioPlayer.NaatTitle = AudioPlayer.songsList.get(AudioPlayer.currentSongIndex)
                    .get("name");
            AudioPlayer.naatTitleLabel.setText(AudioPlayer.NaatTitle);
            AudioPlayer.mp.reset();
            startNotification("play");
            AudioPlayer.mp.setDataSource(AudioPlayer.songsList.get(AudioPlayer.currentSongIndex)
                    .get("naat_url"));
            AudioPlayer.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AudioPlayer.mp.prepare();
            AudioPlayer.mp.start();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            startNotification("pause");
        } catch (IndexOutOfBoundsException exception) {
        }

    }

    /**
     * The player is paused rather than released, so it keeps its position.
     */
    private void Close() {

        if (AudioPlayer.mp.isPlaying()) {
            AudioPlayer.mp.pause();
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationid);
    }

}
