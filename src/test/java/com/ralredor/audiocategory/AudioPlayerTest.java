/*
 * Drives the audio player screen end to end under Robolectric. player() reaches the screen by
 * tapping the first category and then a naat row, after registering 60-second media so the shadow
 * media player can play each track. The helpers read what the screen shows: drawable resource ids,
 * label texts and the ongoing notification's inflated big view. They also imitate user input, such
 * as a seek bar drag or the download button with its permission dialog. Player state lives in
 * static AudioPlayer fields (mp, songsList, currentSongIndex, naatTitleLabel), so tests read it
 * directly and player() clears mp first. Work posted to the main looper runs only when a test
 * idles it.
 */
package com.ralredor.audiocategory;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralredor.database.DBHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import backend.Backend;
import host.Start;
import naat.sharif.rasool.audio.video.hamd.ButtonListner;
import naat.sharif.rasool.audio.video.hamd.CloseListner;
import naat.sharif.rasool.audio.video.hamd.NextListner;
import naat.sharif.rasool.audio.video.hamd.PreviousListner;
import naat.sharif.rasool.audio.video.hamd.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    /**
     * Runs once before any test of the class, since every media and image URL the tests use is
     * built on Backend.BASE.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** the naat of Morning Hamd at the position tapped, playing (its tracks last 60 s) */
    public static AudioPlayer player(int position) throws Exception {
        // Registers 101.mp3 to 107.mp3 under Backend.BASE, each 60000 ms long with no preparation
        // delay; i = 4 gives ".../media/104.mp3". The percent seeks in the tests rely on this
        // length, e.g. 50% is 30000 ms.
        for (int i = 1; i <= 7; i++)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Backend.BASE + "/media/10" + i + ".mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The player is a static field, so one left by an earlier test is dropped and the tap
        // below starts a new one.
        AudioPlayer.mp = null;
        AudioCategory a = AudioCategoryTest.categories();
        a.Audio_list.performItemClick(a.Audio_list.getChildAt(0), 0, 0);
        AudioCategory_Sel s = (AudioCategory_Sel) Start.next(a);
        // Waits until the naat list holds five rows, so positions 0 to 4 are valid taps.
        Start.until(() -> AudioCategoryTest.rows(s.AudioQariNaat_list) == 5);
        // Drops activities the list screen started so far, so Start.next below returns the one
        // started by this tap.
        shadowOf(s).clearNextStartedActivities();
        // position serves as both list position and row id; no row view is needed, so null is
        // passed.
        s.AudioQariNaat_list.performItemClick(null, position, position);
        AudioPlayer p = (AudioPlayer) Start.next(s);
        // Runs what the player posted to the main looper during start-up, so playback and the
        // notification are in place before the caller checks them.
        shadowOf(getMainLooper()).idle();
        return p;
    }

    /** the download button, with the storage permission granted when asked */
    public static void download(AudioPlayer p) {
        p.findViewById(R.id.btnDown).performClick();
        // The tap must ask for permission with request code 101; the grant is then fed straight to
        // the activity's callback, as if the user accepted.
        assertEquals(101, shadowOf(p).getLastRequestedPermission().requestCode);
        p.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    static int icon(View v) {
        // Tests compare the resource id the drawable was created from against R.drawable ids,
        // rather than comparing images.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    static String title() {
        return AudioPlayer.naatTitleLabel.getText().toString();
    }

    static String text(AudioPlayer p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    /** the ongoing notification's views, or null when there is none */
    static View notification(Context c) {
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (shadowOf(nm).getNotification(1) == null)
            return null;
        // flags must equal FLAG_ONGOING_EVENT exactly, so any other flag set alongside it fails
        // the check.
        assertEquals(android.app.Notification.FLAG_ONGOING_EVENT, shadowOf(nm).getNotification(1).flags);
        // Inflates the big remote view into a throwaway FrameLayout, so its buttons and labels can
        // be read like ordinary views.
        return shadowOf(nm).getNotification(1).bigContentView.apply(c, new FrameLayout(c));
    }

    static void seekBar(AudioPlayer p, int percent) {
        SeekBar bar = p.findViewById(R.id.songProgressBar);
        bar.setProgress(percent);
        // Calls the activity's touch callbacks around the new progress, as a drag would, so the
        // activity acts on the percent; 50 on a 60000 ms track gives 30000 ms.
        p.onStartTrackingTouch(bar);
        p.onStopTrackingTouch(bar);
        shadowOf(getMainLooper()).idle();
    }

    /** the progress ticks waiting on the main looper */
    static int ticks(AudioPlayer p) {
        // The activity's private update runnable is fetched by name, so queued messages can be
        // matched against that exact object.
        Runnable tick = ReflectionHelpers.getField(p, "mUpdateTimeTask");
        int n = 0;
        // Walks the looper's pending messages through the private mMessages and next links; 0
        // means no progress loop is scheduled, 2 would mean a duplicate.
        for (Message m = ReflectionHelpers.getField(getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next"))
            n += m.getCallback() == tick ? 1 : 0;
        return n;
    }

    @Test
    public void tappedNaatPlaysPausesStepsWithWrapAroundAndShowsTheNotification() throws Exception {
        // Position 4 is the last of five rows, 105.mp3 titled First Light, so Next must wrap to
        // position 0 (Dawn Praise) and Previous must come back.
        AudioPlayer p = player(4);
        MediaPlayer mp = AudioPlayer.mp;
        assertTrue(mp.isPlaying());
        assertEquals("First Light", title());
        assertEquals(DataSource.toDataSource(Backend.BASE + "/media/105.mp3"), shadowOf(mp).getDataSource());
        assertEquals("First Light", ((TextView) notification(p).findViewById(R.id.songName)).getText().toString());

        // Pausing must turn both icons, player_play on screen and play in the notification; the
        // idle lets the notification update land first.
        p.findViewById(R.id.btnPlay).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(mp.isPlaying());
        assertEquals(R.drawable.player_play, icon(p.findViewById(R.id.btnPlay)));
        assertEquals(R.drawable.play, icon(notification(p).findViewById(R.id.btnPlay)));
        p.findViewById(R.id.btnPlay).performClick();
        assertTrue(mp.isPlaying());

        p.findViewById(R.id.btnNext).performClick();
        assertEquals("Dawn Praise", title());
        p.findViewById(R.id.btnPrevious).performClick();
        assertEquals("First Light", title());
        assertTrue(mp.isPlaying());
    }

    @Test
    public void seekBarLabelsAndFiveSecondStepsStayWithinTheTrack() throws Exception {
        AudioPlayer p = player(0);
        MediaPlayer mp = AudioPlayer.mp;
        seekBar(p, 50);
        assertEquals(30000, mp.getCurrentPosition());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("0:30", text(p, R.id.songCurrentDurationLabel));
        assertEquals("0:55", text(p, R.id.songTotalDurationLabel));
        assertEquals(50, ((SeekBar) p.findViewById(R.id.songProgressBar)).getProgress());

        // Forward and Backward each move 5000 ms from the current position, so one of each cancels
        // out.
        int at = mp.getCurrentPosition();
        p.findViewById(R.id.btnForward).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(at + 5000, mp.getCurrentPosition());
        p.findViewById(R.id.btnBackward).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(at, mp.getCurrentPosition());

        // At 5% (3000 ms), a backward step would reach -2000 ms and is held at 0.
        seekBar(p, 5);
        p.findViewById(R.id.btnBackward).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, mp.getCurrentPosition());
        // At 97% (58200 ms), a forward step would reach 63200 ms and is held at the 60000 ms
        // length; with no idle, it is read as the pending seek.
        seekBar(p, 97);
        p.findViewById(R.id.btnForward).performClick();
        assertEquals(60000, shadowOf(mp).getPendingSeek());
    }

    @Test
    public void theLastFiveSecondsEndTheTrackWithRepeatShuffleOrTheNext() throws Exception {
        AudioPlayer p = player(4);
        // With repeat on, a seek to 95% (57000 ms) lands inside the last five seconds; within 200
        // ms the same naat restarts, shown by its title and a position under 1000 ms.
        p.findViewById(R.id.btnRepeat).performClick();
        assertEquals(R.drawable.repeat_e, icon(p.findViewById(R.id.btnRepeat)));
        seekBar(p, 95);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("First Light", title());
        assertTrue(AudioPlayer.mp.getCurrentPosition() < 1000);

        // Turning shuffle on switches repeat off, and the later repeat click switches shuffle off,
        // so the two modes exclude each other.
        p.findViewById(R.id.btnShuffle).performClick();
        assertEquals(R.drawable.shuffle_e, icon(p.findViewById(R.id.btnShuffle)));
        assertEquals(R.drawable.repeat_d, icon(p.findViewById(R.id.btnRepeat)));
        seekBar(p, 95);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        // The shuffled track is random, so its index is read back rather than predicted, and the
        // favourite check uses that track's id.
        int shuffled = AudioPlayer.currentSongIndex;
        p.findViewById(R.id.btnFav).performClick();
        DBHandler db = new DBHandler(p).open();
        assertTrue(db.isFavAvalaible(AudioPlayer.songsList.get(shuffled).get("id"), "Audio"));

        // The first click turns repeat on and shuffle off, the second turns repeat off; the track
        // end then advances in plain order modulo five, e.g. 4 becomes 0.
        p.findViewById(R.id.btnRepeat).performClick();
        assertEquals(R.drawable.shuffle_d, icon(p.findViewById(R.id.btnShuffle)));
        p.findViewById(R.id.btnRepeat).performClick();
        seekBar(p, 95);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals((shuffled + 1) % 5, AudioPlayer.currentSongIndex);
    }

    @Test
    public void favouriteAndDownloadWriteTheirRowsAndTheDownloadIsFollowedToItsEnd() throws Exception {
        // Position 1 is 102.mp3, Light of Morning, so its favourite row is stored under id 102
        // with kind Audio.
        AudioPlayer p = player(1);
        p.findViewById(R.id.btnFav).performClick();
        DBHandler db = new DBHandler(p).open();
        assertTrue(db.isFavAvalaible("102", "Audio"));
        assertEquals(R.drawable.fvt_e, shadowOf(p.findViewById(R.id.btnFav).getBackground()).getCreatedFromResId());

        download(p);
        // Column 2 holds the target path, built as title, two underscores, then category, under
        // /sdcard/NaatAudioVideo; column 5 holds the category image URL.
        Cursor c = db.getDownloadRecords();
        assertTrue(c.moveToFirst());
        assertEquals("/sdcard/NaatAudioVideo/Light of Morning__Morning Hamd.mp3", c.getString(2));
        assertEquals(Backend.BASE + "/images/c1.png", c.getString(5));
        c.close();
        DownloadManager dm = (DownloadManager) p.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest r = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals(Backend.BASE + "/media/102.mp3", r.getUri().toString());
        assertTrue(r.getDestination().getPath().endsWith("/NaatAudioVideo/Light of Morning__Morning Hamd.mp3"));
        // Marking the shadow request successful and idling 600 ms lets the activity see the
        // download finish and hide its downloading dialog.
        r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, p.findViewById(R.id.s3Player_downloadingDialog).getVisibility());

        p.findViewById(R.id.btnNext).performClick();
        // Next moves to 103.mp3, Morning Prayer; creating its target file first makes the second
        // download stop with a toast and no new request, so the count stays 1.
        File f = new File(Environment.getExternalStorageDirectory(), "NaatAudioVideo/Morning Prayer__Morning Hamd.mp3");
        f.getParentFile().mkdirs();
        f.createNewFile();
        download(p);
        assertEquals("file already exist", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void notificationButtonsDriveThePlayerAndTurnItsPlayIcon() throws Exception {
        AudioPlayer p = player(0);
        MediaPlayer mp = AudioPlayer.mp;
        // Each broadcast sent to a listener class stands for a press on the matching notification
        // button; the first one pauses, the second resumes.
        p.sendBroadcast(new Intent(p, ButtonListner.class));
        shadowOf(getMainLooper()).idle();
        assertFalse(mp.isPlaying());
        assertEquals(R.drawable.player_play, icon(p.findViewById(R.id.btnPlay)));
        assertEquals(R.drawable.play, icon(notification(p).findViewById(R.id.btnPlay)));
        p.sendBroadcast(new Intent(p, ButtonListner.class));
        shadowOf(getMainLooper()).idle();
        assertTrue(mp.isPlaying());
        assertEquals(R.drawable.player_pause, icon(p.findViewById(R.id.btnPlay)));

        p.sendBroadcast(new Intent(p, NextListner.class));
        shadowOf(getMainLooper()).idle();
        assertEquals("Light of Morning", title());
        assertEquals("Light of Morning", ((TextView) notification(p).findViewById(R.id.songName)).getText().toString());
        assertEquals(DataSource.toDataSource(Backend.BASE + "/media/102.mp3"), shadowOf(mp).getDataSource());
        // Two Previous presses from index 1 (Light of Morning) go to 0, then wrap to 4, First
        // Light.
        for (int i = 0; i < 2; i++) {
            p.sendBroadcast(new Intent(p, PreviousListner.class));
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("First Light", title());
        assertTrue(mp.isPlaying());

        p.sendBroadcast(new Intent(p, CloseListner.class));
        shadowOf(getMainLooper()).idle();
        assertFalse(mp.isPlaying());
        assertNull(notification(p));
        assertEquals(R.drawable.player_play, icon(p.findViewById(R.id.btnPlay)));
    }

    @Test
    public void oneProgressLoopRunsUntilTheScreenCloses() throws Exception {
        AudioPlayer p = player(0);
        // Seeking track 0 to 95% lets the track end move playback to index 1; the checks then find
        // exactly one scheduled tick, and Next does not add a second.
        seekBar(p, 95);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, AudioPlayer.currentSongIndex);
        assertEquals(1, ticks(p));
        p.findViewById(R.id.btnNext).performClick();
        assertEquals(1, ticks(p));

        // Destroying the activity must clear the pending tick; a later pause broadcast with action
        // audio leaves the pause icon, so the destroyed screen no longer reacts.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(p);
        assertEquals(0, ticks(p));
        p.sendBroadcast(new Intent("audio").putExtra("key", "pause"));
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.player_pause, icon(p.findViewById(R.id.btnPlay)));
    }
}
