/*
 * Checks the two download screens and the download store: the tabbed list fed by the records the
 * audio player writes, the screen that scans the AudioRalredor folder on external storage, the
 * failure toasts of DownloadFileFromURL, and the download table across a schema upgrade. Tests
 * reuse AudioPlayerTest.player and download to create records. They register local paths with the
 * shadow media player, so files tapped in a list can play.
 */
package com.ralredor.downloads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralredor.Fragment.TabAudioDownload;
import com.ralredor.audiocategory.AudioPlayer;
import com.ralredor.audiocategory.AudioPlayerTest;
import com.ralredor.database.DBHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import backend.Backend;
import host.Start;
import naat.sharif.rasool.audio.video.hamd.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void playable(String path) {
        // Gives a local file a 60000 ms length in the shadow media player, so a player opened on
        // that path can start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void audioTabListsThePlayersDownloadsRemovesOneAndPlaysOne() throws Exception {
        // Downloads 102 (Light of Morning), then 103 (Morning Prayer), leaving two download
        // records in that order.
        AudioPlayer p = AudioPlayerTest.player(1);
        AudioPlayerTest.download(p);
        p.findViewById(R.id.btnNext).performClick();
        AudioPlayerTest.download(p);

        Download_List_Activity d = (Download_List_Activity) Start.open(new Intent(p, Download_List_Activity.class));
        TabAudioDownload tab = d.tabAudioDownload;
        // The tab's view exists only once its fragment is created, so the list is waited for
        // first, then its adapter until it shows both records.
        ListView l = Start.until(() -> tab.getView() == null ? null : (ListView) tab.getView().findViewById(R.id.list));
        Start.until(() -> l.getAdapter() != null && l.getAdapter().getCount() == 2);
        View row = l.getAdapter().getView(0, null, l);
        assertEquals("Light of Morning", text(row, R.id.favitem_title));
        assertEquals("Morning Hamd", text(row, R.id.favitem_details));
        // Removing row 0 must drop both the list row and its database record, leaving only Morning
        // Prayer for the tap below.
        row.findViewById(R.id.favitem_remvebtn).performClick();
        assertEquals(1, l.getAdapter().getCount());
        assertEquals(1, new DBHandler(d).open().getDownloadRecords().getCount());

        // The tapped row starts the player with FrmDown set to down; the local path is registered
        // before the player opens, and the player hides its download button.
        l.performItemClick(null, 0, 0);
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals("down", i.getStringExtra("FrmDown"));
        playable("/sdcard/NaatAudioVideo/Morning Prayer__Morning Hamd.mp3");
        AudioPlayer q = (AudioPlayer) Start.open(i);
        assertEquals("Morning Prayer", AudioPlayer.naatTitleLabel.getText().toString());
        assertTrue(AudioPlayer.mp.isPlaying());
        assertEquals(View.GONE, q.findViewById(R.id.btnDown).getVisibility());
    }

    @Test
    public void olderDownloadsListsTheAudioRalredorFilesAndPlaysTheTappedOne() throws Exception {
        // Two files are created, but only the .mp3 one is expected in the list, so the text file
        // is skipped.
        File dir = new File(Environment.getExternalStorageDirectory(), "AudioRalredor");
        dir.mkdirs();
        File f = new File(dir, "Green DomeByQari Ali.mp3");
        f.createNewFile();
        new File(dir, "notes.txt").createNewFile();
        playable(f.getPath());
        // mp is static; clearing it makes the tap start a new player.
        AudioPlayer.mp = null;
        Downloads d = (Downloads) Start.open(new Intent(Start.launch(), Downloads.class));
        ListView l = d.down_list;
        assertEquals(1, l.getAdapter().getCount());
        View row = l.getAdapter().getView(0, null, l);
        // The file name is split at "By": the part before it is the naat name; the rest, with "By"
        // kept and a leading space, is the qari name.
        assertEquals("Green Dome", text(row, R.id.download_naatname));
        assertEquals(" ByQari Ali", text(row, R.id.download_qariname));

        l.performItemClick(null, 0, 0);
        AudioPlayer p = (AudioPlayer) Start.next(d);
        // The player titles this naat with the whole file name, not the split one, and hides the
        // favourite button.
        assertEquals("Green DomeByQari Ali.mp3", AudioPlayer.naatTitleLabel.getText().toString());
        assertTrue(AudioPlayer.mp.isPlaying());
        assertEquals(View.GONE, p.findViewById(R.id.btnFav).getVisibility());
    }

    @Test
    public void olderDownloadsListsAFileNamedWithoutByUnderItsWholeName() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "AudioRalredor");
        dir.mkdirs();
        // With no "By" there is nothing to split, so the whole file name, extension included,
        // becomes the naat name.
        new File(dir, "Night Song.mp3").createNewFile();
        Downloads d = (Downloads) Start.open(new Intent(Start.launch(), Downloads.class));
        View row = d.down_list.getAdapter().getView(0, null, d.down_list);
        assertEquals("Night Song.mp3", text(row, R.id.download_naatname));
    }

    @Test
    public void aFailedDownloadIsNotReportedAsDownloaded() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The backend answers 404 for this path, so the toast carries the server's status line;
        // the second URL points at port 1 of localhost, where the connection fails and the generic
        // message is shown.
        new DownloadFileFromURL(a, Backend.BASE + "/none.mp3", "Dawn Praise", "Qari").execute();
        assertEquals("Dawn Praise is not Downloaded: Server returned HTTP 404 Not Found", Start.until(ShadowToast::getTextOfLatestToast));
        ShadowToast.reset();
        new DownloadFileFromURL(a, "http://127.0.0.1:1/x.mp3", "Dawn Praise", "Qari").execute();
        assertEquals("Dawn Praise is not Downloaded: Download failed", Start.until(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void downloadTableIsMadeOnInstallAndMadeAgainWithTheOthersOnUpgrade() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        DBHandler db = new DBHandler(c).open();
        // A positive row id means the insert succeeded.
        assertTrue(db.insertDownloadRecords("101", "Dawn Praise", "u", "i", "mp3", "Qari", "Audio") > 0);
        assertTrue(db.isDownloadedAvailable("101"));
        assertEquals(1, db.getDownloadedRecords().getCount());
        db.close();
        // the file as an older version of the app left it
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(c.getDatabasePath("NaatApp"), null);
        // Stamping the stored schema version as 5 makes the next DBHandler open treat the file as
        // one to upgrade; the checks show the download and favourite tables come back empty.
        old.setVersion(5);
        old.close();
        db = new DBHandler(c).open();
        assertEquals(0, db.getDownloadRecords().getCount());
        assertEquals(0, db.getFavoruritesRecords().getCount());
        assertFalse(db.isDownloadedAvailable("101"));
    }
}
