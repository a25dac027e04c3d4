/*
 * One Robolectric scenario over the video tab of the downloads screen. It fills the tab's folder
 * with mp4 files and a text file, gives each video a first frame of its own size, opens the screen
 * from the home button and selects the video tab. It then checks the thumbnails and their cache,
 * sharing and playing a video, delete with its confirmation, reloading after switching tabs, and a
 * file the retriever cannot read.
 */
package com.ralredor.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.material.tabs.TabLayout;
import com.ralredor.downloads.Download_List_Activity;
import com.ralredor.helper_s3.CacheStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

import backend.Backend;
import host.Start;
import naat.sharif.rasool.audio.video.hamd.R;
import naat.sharif.rasool.audio.video.hamd.S3VideoPlayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabVideoDownloadTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * Returns the laid-out grid child whose label matches, or null when none does.
     */
    static View row(GridView g, String label) {
        for (int i = 0; i < g.getChildCount(); i++)
            if (((TextView) g.getChildAt(i).findViewById(R.id.grid_item_label)).getText().toString().equals(label))
                return g.getChildAt(i);
        return null;
    }

    /**
     * Each video's frame is square with its own size (Alpha 4, Beta 5, Gamma 6), so the bitmap
     * width tells which frame a row shows.
     */
    static int thumbnail(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.grid_item_image)).getDrawable()).getBitmap().getWidth();
    }

    /**
     * Sharing starts a chooser, so the send intent is the chooser's EXTRA_INTENT.
     */
    static Intent shared(Activity a) {
        return shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void videoTabListsDeletesSharesAndPlaysTheDownloadedVideos() throws Exception {
        // the folder is fixed when the class is loaded, perhaps in an earlier test with another external storage
        Field folder = TabVideoDownload.class.getDeclaredField("MEDIA_PATH");
        // MEDIA_PATH is private, so it is read by reflection. Setting external storage to its
        // parent makes the app's storage paths point at this same folder.
        folder.setAccessible(true);
        File dir = new File((String) folder.get(null));
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().toPath());
        dir.mkdirs();
        // Files left by earlier runs are removed so the grid counts only these files. notes.txt is
        // present yet not expected in the count of two.
        for (File f : dir.listFiles())
            f.delete();
        assertTrue(new File(dir, "notes.txt").createNewFile());
        File alpha = new File(dir, "Alpha.mp4"), beta = new File(dir, "Beta.mp4");
        assertTrue(alpha.createNewFile() && beta.createNewFile());
        ShadowMediaMetadataRetriever.addFrame(alpha.getPath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addFrame(beta.getPath(), 1, Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888));

        Activity home = Start.launch();
        home.findViewById(R.id.download_btn).performClick();
        Download_List_Activity d = (Download_List_Activity) Start.next(home);
        TabLayout tabs = d.findViewById(R.id.tab);
        tabs.getTabAt(1).select();
        TabVideoDownload t = d.tabVideoDownload;
        // The grid fills asynchronously, so Start.until polls until it shows exactly the two
        // videos.
        GridView g = Start.until(() -> t.gridView != null && t.gridView.getChildCount() == 2 ? t.gridView : null);
        assertEquals(4, thumbnail(row(g, "Alpha")));
        assertEquals(5, thumbnail(row(g, "Beta")));
        // Beta's frame was stored in CacheStore under the file path.
        assertEquals(5, CacheStore.getInstance().getCacheFile(beta.getPath()).getWidth());

        row(g, "Beta").findViewById(R.id.share).performClick();
        Intent send = shared(d);
        assertEquals("video/*", send.getType());
        Uri content = Uri.parse("content://naat.sharif.rasool.audio.video.hamd.provider/NaatAudioVideo/Beta.mp4");
        assertEquals(content, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Tapping the thumbnail opens S3VideoPlayer for the local file, with its downloader hidden
        // and its own share giving the same uri.
        row(g, "Beta").findViewById(R.id.grid_item_image).performClick();
        Intent play = shadowOf(d).getNextStartedActivity();
        assertEquals("local", play.getStringExtra("VideoSource"));
        assertEquals("Beta", play.getStringExtra("VideoTitle"));
        S3VideoPlayer p = (S3VideoPlayer) Start.open(play);
        assertEquals(beta.getPath(), shadowOf((VideoView) p.findViewById(R.id.s3Player_videoView)).getVideoPath());
        assertEquals(View.GONE, p.findViewById(R.id.s3Player_downloader).getVisibility());
        p.findViewById(R.id.s3Player_shareVideo).performClick();
        send = shared(p);
        assertEquals("video/*", send.getType());
        assertEquals(content, send.getParcelableExtra(Intent.EXTRA_STREAM));

        row(g, "Alpha").findViewById(R.id.delete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure,You wanted to delete", shadowOf(ask).getMessage().toString());
        // No keeps the file. Only the second delete, confirmed with the positive button and
        // followed by idling the main looper, removes it.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(alpha.exists());
        row(g, "Alpha").findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(alpha.exists());
        assertEquals("delete", ShadowToast.getTextOfLatestToast());
        // The grid drops to the one remaining row, and Beta keeps its 5-pixel thumbnail.
        assertEquals(1, g.getChildCount());
        assertEquals(5, thumbnail(row(g, "Beta")));

        File gamma = new File(dir, "Gamma.mp4");
        assertTrue(gamma.createNewFile());
        ShadowMediaMetadataRetriever.addFrame(gamma.getPath(), 1, Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888));
        // Leaving the tab and coming back builds a new adapter. Waiting for a different adapter
        // proves the reload, which now finds Gamma.
        ListAdapter shown = g.getAdapter();
        tabs.getTabAt(0).select();
        shadowOf(getMainLooper()).idle();
        tabs.getTabAt(1).select();
        Start.until(() -> g.getAdapter() != shown && g.getChildCount() == 2);
        assertEquals(5, thumbnail(row(g, "Beta")));
        assertEquals(6, thumbnail(row(g, "Gamma")));

        // a video the retriever cannot read is listed without a thumbnail, and so are the others
        File bad = new File(dir, "Bad.mp4");
        assertTrue(bad.createNewFile());
        // The retriever throws for Bad.mp4, yet the tab still lists three rows: Bad with a
        // drawable that has no bitmap, and Gamma with its 6-pixel frame.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(bad.getPath()), new IllegalArgumentException());
        ListAdapter before = g.getAdapter();
        tabs.getTabAt(0).select();
        shadowOf(getMainLooper()).idle();
        tabs.getTabAt(1).select();
        Start.until(() -> g.getAdapter() != before && g.getChildCount() == 3);
        assertNull(((BitmapDrawable) ((ImageView) row(g, "Bad").findViewById(R.id.grid_item_image)).getDrawable()).getBitmap());
        assertEquals(6, thumbnail(row(g, "Gamma")));
    }
}
