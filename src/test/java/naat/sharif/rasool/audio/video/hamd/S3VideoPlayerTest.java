package naat.sharif.rasool.audio.video.hamd;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;

import backend.Backend;
import host.Start;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class S3VideoPlayerTest {
    /**
     * Backend.start returns at once when a server is already running, so calling it before each
     * class is harmless; tests that stop the backend call it again in a finally block so it stays
     * up for the remaining tests.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * Starts the player with the VideoURL, VideoSource and VideoTitle extras it reads, then waits
     * until its video view is set or it is finishing; the result is null only if Start.until
     * reports that neither happened.
     */
    static S3VideoPlayer open(String source, String url, String title) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), S3VideoPlayer.class);
        S3VideoPlayer p = (S3VideoPlayer) Start.open(i.putExtra("VideoURL", url).putExtra("VideoSource", source).putExtra("VideoTitle", title));
        return Start.until(() -> p.s3PlayerVideoView != null || p.isFinishing()) ? p : null;
    }

    /**
     * Returns the resource id that the ImageView's drawable was created from, which is how the
     * tests tell which icon a button shows, such as ic_play or ic_done; a view that is not an
     * ImageView throws ClassCastException.
     */
    static int res(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mp4FromTheCategoryPlaysPausesSeeksReplaysSharesAndDownloads() throws Exception {
        Activity home = Start.launch();
        home.findViewById(R.id.video_btn).performClick();
        Activity cats = Start.next(home);
        ListView l = cats.findViewById(R.id.video_list);
        // The list's adapter is set only after its rows arrive from the backend, so clicking row 0
        // before that would find no child.
        Start.until(() -> l.getAdapter() != null);
        l.performItemClick(l.getChildAt(0), 0, 0);
        Activity sel = Start.next(cats);
        ListView items = sel.findViewById(R.id.VideoQariNaat_list);
        Start.until(() -> items.getAdapter() != null);
        items.performItemClick(items.getChildAt(0), 0, 0);
        S3VideoPlayer p = (S3VideoPlayer) Start.next(sel);

        // The backend numbers an item as category id * 100 + position + 1 and serves a plain video
        // item at /media/<id>.mp4, so 1101 is the first item of category 11.
        String url = Backend.BASE + "/media/1101.mp4";
        assertEquals(url, shadowOf(p.s3PlayerVideoView).getVideoURIString());
        // Registers a 95000 ms clip for this URL with ShadowMediaPlayer so that a MediaPlayer can
        // be pointed at it and prepared, giving the activity a real player object in onPrepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(95000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(url);
        mp.prepare();
        // 95000 ms is 95 s, or 1 min 35 s, which the total-time label must show as 01:35.
        shadowOf(p.s3PlayerVideoView).setDuration(95000);
        // Fires the prepared listener that the activity put on the VideoView; after it, playback
        // must be running and the loading view hidden.
        shadowOf(p.s3PlayerVideoView).getOnPreparedListener().onPrepared(mp);
        shadowOf(getMainLooper()).idle();
        assertEquals("01:35", p.s3PlayerTotalTime.getText().toString());
        assertEquals(0, mp.getCurrentPosition());
        assertTrue(p.s3PlayerVideoView.isPlaying());
        assertEquals(View.GONE, p.s3PlayerLoadingView.getVisibility());
        p.s3PlayerVideoView.seekTo(65000);
        // Running one second of looper time lets the activity's posted updates read the new
        // position: 65000 ms becomes 01:05 on the label and 65000 on the seekbar.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:05 / ", p.s3PlayerCurrentTime.getText().toString());
        assertEquals(65000, p.s3PlayerSeekbar.getProgress());

        // Each click toggles playback and the icon, and the second click returns to playing.
        p.s3PlayerPlayPause.performClick();
        assertFalse(p.s3PlayerVideoView.isPlaying());
        assertEquals(R.drawable.ic_play, res(p.s3PlayerPlayPause));
        p.s3PlayerPlayPause.performClick();
        assertTrue(p.s3PlayerVideoView.isPlaying());
        // Releasing the seekbar must seek the MediaPlayer handed to onPrepared to the bar's
        // progress, here 30000 ms.
        p.s3PlayerSeekbar.setProgress(30000);
        shadowOf(p.s3PlayerSeekbar).getOnSeekBarChangeListener().onStopTrackingTouch(p.s3PlayerSeekbar);
        shadowOf(getMainLooper()).idle();
        assertEquals(30000, mp.getCurrentPosition());

        // The completion listener is fired on that same MediaPlayer, so the activity must have
        // registered it there; completion shows the replay button and disables the seekbar until
        // replay is pressed.
        shadowOf(mp).invokeCompletionListener();
        assertEquals(View.VISIBLE, p.s3PlayerReplayVideo.getVisibility());
        assertFalse(p.s3PlayerSeekbar.isEnabled());
        p.s3PlayerReplayVideo.performClick();
        assertEquals(View.GONE, p.s3PlayerReplayVideo.getVisibility());
        assertTrue(p.s3PlayerVideoView.isPlaying() && p.s3PlayerSeekbar.isEnabled());

        // Sharing starts a chooser whose EXTRA_INTENT holds the plain-text intent carrying the
        // URL, with the item's name as subject.
        p.s3PlayerShareVideo.performClick();
        Intent share = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Mehfil Opening", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // Clearing earlier toasts makes the toast checks below see only this step's messages.
        ShadowToast.reset();
        p.s3PlayerDownloader.performClick();
        // Without the permission, the click only asks for it; a denial delivered under request
        // code 101 must end in a toast and no download.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(p).getLastRequestedPermission().requestedPermissions[0]);
        p.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission are not granted", ShadowToast.getTextOfLatestToast());
        // With the permission granted, the same click enqueues exactly one DownloadManager request
        // for the video URL, saved as <title>.mp4 under NaatAudioVideo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        p.s3PlayerDownloader.performClick();
        DownloadManager dm = (DownloadManager) p.getSystemService(Activity.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request r = shadowOf(dm).getRequest(0);
        assertEquals(url, shadowOf(r).getUri().toString());
        assertTrue(shadowOf(r).getDestination().getPath().endsWith("/NaatAudioVideo/Mehfil Opening.mp4"));
        assertEquals(View.VISIBLE, p.s3PlayerDownloadingDialog.getVisibility());
        // 50 of 200 bytes is 25 percent; half a second of looper time lets the activity poll the
        // request and move the progress bar.
        shadowOf(r).setTotalSize(200);
        shadowOf(r).setBytesSoFar(50);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(25, ((ProgressBar) p.s3PlayerDownloadProgressView.getChildAt(0)).getProgress());
        // Once the status is successful, the next poll swaps the icon to ic_done and hides the
        // downloading dialog.
        shadowOf(r).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.ic_done, res(p.s3PlayerDownloader));
        assertEquals(View.GONE, p.s3PlayerDownloadingDialog.getVisibility());

        // createNewFile returns true only if the file did not exist, so this also checks that the
        // download wrote nothing there before the file is made for the next check.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "NaatAudioVideo/Mehfil Opening.mp4").createNewFile());
        // A second player for the same intent finds the file and refuses to download, so the
        // request count stays at 1.
        S3VideoPlayer again = (S3VideoPlayer) Start.open(p.getIntent());
        again.s3PlayerDownloader.performClick();
        assertEquals("Video already exist", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void youtubeAndDailymotionGoThroughTheirExtractorsOrFallBack() throws Exception {
        // The backend's YouTube stream list names each stream /media/<video id>-<height>.<ext>,
        // built from its 240 3gp, 360 mp4 and 720 mp4 entries.
        String yt = Backend.BASE + "/media/Qw1eR2tY3uI-";
        S3VideoPlayer p = open("youtube", "http://www.youtube.com/watch?v=Qw1eR2tY3uI", "Studio Green Dome");
        shadowOf(getMainLooper()).idle();
        // The list is expected in the order 360, 720, 240, not the order the backend serves it;
        // playback starts on 720, and a spinner pick switches both the playing URL and the
        // download URL.
        assertEquals(Arrays.asList(yt + "360.mp4", yt + "720.mp4", yt + "240.3gp"), p.list);
        assertEquals(3, p.s3PlayerQualities.getCount());
        assertEquals("720", p.s3PlayerQualities.getSelectedItem());
        assertEquals(yt + "720.mp4", shadowOf(p.s3PlayerVideoView).getVideoURIString());
        p.s3PlayerQualities.setSelection(2);
        shadowOf(getMainLooper()).idle();
        assertEquals(yt + "240.3gp", shadowOf(p.s3PlayerVideoView).getVideoURIString());
        assertEquals(yt + "240.3gp", p.downloadurl);

        String dm = Backend.BASE + "/media/x7mdn03-";
        // The Dailymotion page carries one source per quality, 240, 360 and 480; the rules
        // service's rules collect them, and the player starts on 360.
        S3VideoPlayer d = open("dailymotion", Backend.BASE + "/dailymotion/x7mdn03", "Madina Streets");
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(dm + "240.mp4", dm + "360.mp4", dm + "480.mp4"), d.list);
        assertEquals("360", d.s3PlayerQualities.getSelectedItem());
        assertEquals(dm + "360.mp4", shadowOf(d.s3PlayerVideoView).getVideoURIString());

        // x0000 is not a known item, so its page is a 404 and the rules service returns no rules;
        // the player then hands the URL to WebViewActivity.
        S3VideoPlayer x = open("dailymotion", Backend.BASE + "/dailymotion/x0000", "Gone");
        Intent web = shadowOf(x).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Backend.BASE + "/dailymotion/x0000", web.getStringExtra("URL"));
        // For an unknown YouTube id the stream list is a 404, and the player instead asks the
        // YouTube app to search for the title.
        S3VideoPlayer y = open("youtube", "http://www.youtube.com/watch?v=Gone0000000", "Gone");
        Intent search = shadowOf(y).getNextStartedActivity();
        assertEquals("com.google.android.youtube", search.getPackage());
        assertEquals("Gone", search.getStringExtra("query"));
    }

    @Test
    public void rulesThatLoadThePlayerOrAWebPageAreFollowed() throws Exception {
        // the backend's rules have no "player" or "web" load: a rules service with one such rule stands in for it
        String[] rule = new String[1];
        Backend.stop();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        // Every request, whatever its host or path, gets a single rule whose load and url come
        // from rule[0]; the one-element array lets the handler see the value each step sets after
        // the server has started.
        s.createContext("/", ex -> {
            byte[] b = ("{\"rule\":[{\"header\":\"\",\"post\":\"\",\"start\":\"\",\"end\":\"\"," + rule[0] + "}]}").getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        try {
            String a = Backend.BASE + "/media/r-240.mp4", b = Backend.BASE + "/media/r-360.mp4";
            // A player rule's url is a comma-separated list; the two URLs must become the stream
            // list, and the second, the 360 one, must play.
            rule[0] = "\"load\":\"player\",\"url\":\"" + a + ", " + b + "\"";
            S3VideoPlayer p = open("dailymotion", Backend.BASE + "/dailymotion/r", "R");
            shadowOf(getMainLooper()).idle();
            assertFalse(p.isFinishing());
            assertEquals(Arrays.asList(a, b), p.list);
            assertEquals(b, shadowOf(p.s3PlayerVideoView).getVideoURIString());

            String page = Backend.BASE + "/pages/r";
            // A web rule must start one activity with the page as its URL extra and must finish
            // the player; the null that follows shows that nothing else was started.
            rule[0] = "\"load\":\"web\",\"url\":\"" + page + "\"";
            S3VideoPlayer w = open("dailymotion", Backend.BASE + "/dailymotion/w", "W");
            // Waits until the progress dialog has closed, after which the player must already be
            // finishing.
            Start.until(() -> !w.progressDialog.isShowing());
            assertTrue(w.isFinishing());
            assertEquals(page, shadowOf(w).getNextStartedActivity().getStringExtra("URL"));
            assertNull(shadowOf(w).getNextStartedActivity());
        } finally {
            s.stop(0);
            Backend.start();
        }
    }

    @Test
    public void webViewAndPlayerOpenTheirUrl() throws Exception {
        String page = Backend.BASE + "/pages/x7mfd01";
        // WebViewActivity must load its URL extra in its web view.
        WebViewActivity w = (WebViewActivity) Start.open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("URL", page));
        assertEquals(page, shadowOf(w.web).getLastLoadedUrl());

        String url = Backend.BASE + "/media/1201.mp4";
        // Player must play its URL extra and show the progress bar until the prepared listener
        // fires; back must stop playback and finish the activity.
        Player p = (Player) Start.open(new Intent(RuntimeEnvironment.getApplication(), Player.class).putExtra("URL", url));
        assertEquals(url, shadowOf(p.video_player_view).getVideoPath());
        assertEquals(View.VISIBLE, p.bar.getVisibility());
        shadowOf(p.video_player_view).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, p.bar.getVisibility());
        assertTrue(p.video_player_view.isPlaying());
        p.onBackPressed();
        assertFalse(p.video_player_view.isPlaying());
        assertTrue(p.isFinishing());
    }
}
