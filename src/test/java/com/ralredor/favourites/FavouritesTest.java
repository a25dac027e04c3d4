/*
 * Exercises the favourites screen. open() stores rows straight through DBHandler, in the
 * seven-field shape shown by the constants, then reaches Favourites through the home screen's
 * button. Each tap is checked through the intent it starts. Audio rows go to AudioPlayer with a
 * list of just the audio favourites, and video rows go to S3VideoPlayer with a source chosen from
 * the row. Removal and the offline case are checked against the database, the list and the toasts.
 */
package com.ralredor.favourites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralredor.audiocategory.AudioPlayer;
import com.ralredor.database.DBHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import backend.Backend;
import host.Start;
import naat.sharif.rasool.audio.video.hamd.R;
import naat.sharif.rasool.audio.video.hamd.S3VideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    static final String B = Backend.BASE;

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** Saves the rows as the audio player (Audio) and the video lists (Video) do, then opens Favourites from home. */
    static Favourites open(String[]... rows) throws Exception {
        // The rows are inserted before the button is pressed, so the screen reads them when it
        // opens.
        Activity home = Start.launch();
        DBHandler db = new DBHandler(home).open();
        for (String[] r : rows)
            db.insertFavouriteRecords(r[0], r[1], r[2], r[3], r[4], r[5], r[6]);
        home.findViewById(R.id.favourites_btn).performClick();
        Favourites f = (Favourites) Start.next(home);
        // Clears what Favourites started while opening, so click() reads only the activity started
        // by its own tap.
        shadowOf(f).clearNextStartedActivities();
        return f;
    }

    /**
     * Fields in order: id, name, media URL, image URL, a type field, category name and kind; the
     * kind decides which player a tap opens.
     */
    static final String[] DAWN = {"101", "Dawn Praise", B + "/media/101.mp3", B + "/images/c1.png", "mp3", "Morning Hamd", "Audio"},
            OPENING = {"1101", "Mehfil Opening", B + "/media/1101.mp4", B + "/images/1101.png", "1", "Live Mehfil", "Video"},
            ROAD = {"201", "Road to Madina", B + "/media/201.mp3", B + "/images/c2.png", "mp3", "Madina Naats", "Audio"},
            NIGHT = {"1102", "Mehfil Night", "http://www.youtube.com/watch?v=aB3dE5gH7jK", B + "/images/1102.png", "0", "Live Mehfil", "Video"},
            DAWN_V = {"1103", "Mehfil Dawn", B + "/dailymotion/x7mfd01", B + "/images/1103.png", "0", "Live Mehfil", "Video"};

    static Intent click(Favourites f, int position) {
        f.favrt_list.performItemClick(null, position, position);
        // Returns null when the tap started nothing, as in the offline checks.
        return shadowOf(f).getNextStartedActivity();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsSavedRowsAndOpensAudioInThePlayerAndVideoInTheVideoPlayer() throws Exception {
        Favourites f = open(DAWN, OPENING, ROAD);
        ListView list = f.favrt_list;
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Mehfil Opening", text(row, R.id.favitem_title));
        assertEquals("Live Mehfil", text(row, R.id.favitem_details));
        assertEquals("Video", text(row, R.id.favitem_cat));

        Intent audio = click(f, 2);
        assertEquals(AudioPlayer.class.getName(), audio.getComponent().getClassName());
        // Only the two Audio rows make up the player's list, so ROAD, third in the whole list, is
        // position 1 there, with its category sent as Q_name.
        ArrayList<?> songs = (ArrayList<?>) audio.getSerializableExtra("arraylist");
        assertEquals(2, songs.size());
        assertEquals(1, audio.getIntExtra("position", -1));
        assertEquals("Road to Madina", ((HashMap<?, ?>) songs.get(1)).get("name"));
        assertEquals("Madina Naats", audio.getStringExtra("Q_name"));

        // OPENING has type field 1 and a URL ending in .mp4; the video player gets source mp4 and
        // the URL unchanged.
        Intent video = click(f, 1);
        assertEquals(S3VideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals("mp4", video.getStringExtra("VideoSource"));
        assertEquals(OPENING[2], video.getStringExtra("VideoURL"));
        assertEquals("Mehfil Opening", video.getStringExtra("VideoTitle"));
    }

    @Test
    public void hostedVideosPickTheirSourceFromTheUrlAndNothingOpensOffline() throws Exception {
        Favourites f = open(NIGHT, DAWN_V, DAWN);
        // With type field 0, the source comes from the URL: a YouTube address gives youtube and a
        // dailymotion path gives dailymotion.
        assertEquals("youtube", click(f, 0).getStringExtra("VideoSource"));
        assertEquals("dailymotion", click(f, 1).getStringExtra("VideoSource"));

        // A null active network means offline; every row, audio or video, then starts nothing and
        // shows the toast, which is reset before each tap so it belongs to that tap.
        shadowOf((ConnectivityManager) f.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            assertNull(click(f, i));
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void removeDeletesTheRowFromTheDatabaseTheListAndThePlayersList() throws Exception {
        Favourites f = open(DAWN, OPENING, ROAD);
        ListView list = f.favrt_list;
        // Removing DAWN leaves OPENING and ROAD; the audio list sent on the next tap is built from
        // what remains, so ROAD is alone at position 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.favitem_remvebtn).performClick();
        assertFalse(f.db.isFavAvalaible("101", "Audio"));
        assertTrue(f.db.isFavAvalaible("201", "Audio"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Remove Sucessfully...", ShadowToast.getTextOfLatestToast());

        Intent audio = click(f, 1);
        ArrayList<?> songs = (ArrayList<?>) audio.getSerializableExtra("arraylist");
        assertEquals(1, songs.size());
        assertEquals("Road to Madina", ((HashMap<?, ?>) songs.get(0)).get("name"));
        assertEquals(0, audio.getIntExtra("position", -1));
    }
}
