/*
 * Drives the Search screen end to end under Robolectric, reaching it from the home screen's search
 * button with Search.mode preset. It checks the listing, paging, keyword search, suggestions, tab
 * switches, favourites and the activity each result opens. The helpers share one pattern: each
 * user action is followed by loaded(), which waits for the task's progress dialog to close, so
 * every assertion reads a finished list. Row names come from the adapter's HashMap items and rows
 * are built with getView, so the checks do not depend on what the ListView has laid out.
 */
package com.ralredor.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralredor.audiocategory.AudioPlayer;
import com.ralredor.database.DBHandler;
import com.ralredor.helper.AutoCompleteAdapter;
import com.ralredor.helper_s3.PopUpTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import backend.Backend;
import host.Start;
import naat.sharif.rasool.audio.video.hamd.R;
import naat.sharif.rasool.audio.video.hamd.S3VideoPlayer;
import naat.sharif.rasool.audio.video.hamd.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    static final String B = Backend.BASE;

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * The static Search.mode is set before launch so the screen opens on that tab. The helper
     * waits for the first page, then clears the activities started so far, so a later tap() sees
     * only what the tapped row starts.
     */
    static Search open(String mode) throws Exception {
        Search.mode = mode;
        Activity home = Start.launch();
        home.findViewById(R.id.search_btn).performClick();
        Search s = (Search) Start.next(home);
        loaded();
        shadowOf(s).clearNextStartedActivities();
        return s;
    }

    /** Waits for the running SearchTask, whose progress dialog closes when its answer is shown. */
    static void loaded() {
        // The latest dialog is captured once before waiting, so the wait follows the dialog of the
        // task just started.
        final Dialog d = ShadowDialog.getLatestDialog();
        Start.until(() -> !d.isShowing());
    }

    static void click(View v) {
        v.performClick();
        loaded();
    }

    /**
     * Calls the list's private scroll listener directly. onScroll with first visible row 0 and
     * visible and total counts both equal to the adapter size reports that the bottom is reached,
     * and the idle state change then brings the next page.
     */
    static void scroll(Search s) {
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(s.Search_list, "mOnScrollListener");
        int n = s.Search_list.getAdapter().getCount();
        l.onScroll(s.Search_list, 0, n, n);
        l.onScrollStateChanged(s.Search_list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        loaded();
    }

    /**
     * Each adapter item is a HashMap whose "name" entry is the row title.
     */
    static List<String> names(Search s) {
        List<String> l = new ArrayList<>();
        ListAdapter a = s.Search_list.getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            l.add(((HashMap<?, ?>) a.getItem(i)).get("name").toString());
        return l;
    }

    static View row(Search s, int i) {
        return s.Search_list.getAdapter().getView(i, null, s.Search_list);
    }

    /**
     * performItemClick gets a null view, so the item click handler must work from the position
     * alone; the intent it started is returned for checking.
     */
    static Intent tap(Search s, int i) {
        s.Search_list.performItemClick(null, i, i);
        return shadowOf(s).getNextStartedActivity();
    }

    /**
     * Collects the start offset of each StyleSpan, which is how the bold matches are located in
     * the text.
     */
    static List<Integer> bold(TextView t) {
        Spanned sp = (Spanned) t.getText();
        List<Integer> l = new ArrayList<>();
        for (StyleSpan b : sp.getSpans(0, sp.length(), StyleSpan.class))
            l.add(sp.getSpanStart(b));
        return l;
    }

    @Test
    public void searchesAudioAndVideoOpensAResultAndSavesAVideoFavourite() throws Exception {
        final Search s = open("audio");
        assertEquals(Arrays.asList("Dawn Praise", "Light of Morning", "Morning Prayer", "Rising Sun", "First Light"), names(s));
        assertEquals("By Morning Hamd", ((TextView) row(s, 0).findViewById(R.id.srchitem_details)).getText().toString());
        // Audio rows have no favourite button; it shows only on video rows, as row 1 shows later.
        assertEquals(View.GONE, row(s, 0).findViewById(R.id.searchitem_favbtn).getVisibility());

        click(s.Video_tab);
        assertEquals(Arrays.asList("Mehfil Opening", "Mehfil Night", "Mehfil Dawn", "Mehfil Closing", "Mehfil Chorus"), names(s));
        s.Auto_textview.setText("madina");
        // The suggestion adapter is set asynchronously after typing, so the test waits for it
        // before counting.
        Start.until(() -> s.Auto_textview.getAdapter() != null);
        assertEquals(2, s.Auto_textview.getAdapter().getCount());
        assertEquals("Madina Streets", s.Auto_textview.getAdapter().getItem(0));
        click(s.Search_txt);
        assertEquals(Arrays.asList("Madina Streets", "Madina Evening"), names(s));

        // Row 0 of the madina search is a dailymotion video whose VideoURL is expected under the
        // backend's dailymotion path.
        Intent video = tap(s, 0);
        assertEquals(S3VideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals("dailymotion", video.getStringExtra("VideoSource"));
        assertEquals(B + "/dailymotion/x7mdn03", video.getStringExtra("VideoURL"));

        View fav = row(s, 1).findViewById(R.id.searchitem_favbtn);
        assertEquals(View.VISIBLE, fav.getVisibility());
        fav.performClick();
        assertEquals("Favourite added succesfully...", ShadowToast.getTextOfLatestToast());
        assertTrue(new DBHandler(s).open().isFavAvalaible("1302", "Video"));
        // After saving, the rebuilt row's button is no longer clickable, so a second tap on it is
        // not offered.
        assertTrue(!row(s, 1).findViewById(R.id.searchitem_favbtn).isClickable());

        // Back from the video tab resets the static mode to audio and finishes the screen.
        s.onBackPressed();
        assertEquals("audio", Search.mode);
        assertTrue(s.isFinishing());
    }

    @Test
    public void scrollingLoadsTheNextPageOfTheListingOrTheSearchUntilNoDataIsFound() throws Exception {
        Search s = open("audio");
        // a fling at the bottom changes the scroll state twice but asks for page 2 once
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(s.Search_list, "mOnScrollListener");
        l.onScroll(s.Search_list, 0, 5, 5);
        l.onScrollStateChanged(s.Search_list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        scroll(s);
        // Pages hold 5 rows: one extra page makes 10, and row 5 is the first row of page 2.
        assertEquals(10, names(s).size());
        assertEquals("Sunrise Hamd", names(s).get(5));

        // 14 audio names hold an "n": a search after a scrolled listing starts again at page 1
        s.Auto_textview.setText("n");
        click(s.Search_txt);
        assertEquals(5, names(s).size());
        scroll(s);
        assertEquals("Quiet Dawn", names(s).get(5));
        scroll(s);
        // 14 matches in pages of 5: page 3 adds only 4 more, so 10 + 4 = 14.
        assertEquals(14, names(s).size());
        scroll(s);
        // past the last page the rows shown stay
        assertEquals("No data found...", ShadowToast.getTextOfLatestToast());
        assertEquals(14, names(s).size());

        // a tab switch pages again, without the old keyword
        click(s.Video_tab);
        scroll(s);
        assertEquals(10, names(s).size());
        // Row 5 is the first row of the second video page.
        assertEquals("Mehfil Highlights", names(s).get(5));
    }

    @Test
    public void aResultOpensTheVideoPlayerTheAudioPlayerOrTheWebViewAndHomeResetsTheMode() throws Exception {
        Search s = open("video");
        assertEquals("Mehfil Opening", names(s).get(0));
        // Video rows differ by source: row 0 is an mp4 file under the backend media path, and row
        // 1 is a youtube video.
        Intent mp4 = tap(s, 0);
        assertEquals("mp4", mp4.getStringExtra("VideoSource"));
        assertEquals(B + "/media/1101.mp4", mp4.getStringExtra("VideoURL"));
        assertEquals("youtube", tap(s, 1).getStringExtra("VideoSource"));

        click(s.Audio_tab);
        // The audio player gets the tapped position, the whole page of 5 items and the tapped
        // title as Q_name.
        Intent audio = tap(s, 2);
        assertEquals(AudioPlayer.class.getName(), audio.getComponent().getClassName());
        assertEquals(2, audio.getIntExtra("position", -1));
        assertEquals(5, ((ArrayList<?>) audio.getSerializableExtra("arraylist")).size());
        assertEquals("Morning Prayer", audio.getStringExtra("Q_name"));

        click(s.Video_tab);
        // Home, like back, resets the mode to audio and finishes the screen.
        s.Home_btn.performClick();
        assertEquals("audio", Search.mode);
        assertTrue(s.isFinishing());

        // is_player is a static shared with other tests, so it is restored to "1" in finally. With
        // "0", a youtube row opens the web view on the watch page instead of the player.
        PopUpTask.is_player = "0";
        try {
            Intent web = tap(s, 1);
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("http://www.youtube.com/watch?v=aB3dE5gH7jK", web.getStringExtra("URL"));
        } finally {
            PopUpTask.is_player = "1";
        }
    }

    @Test
    public void suggestionsFollowTheTypedTextAndBoldEveryOccurrence() throws Exception {
        final Search s = open("audio");
        // Only one suggestion contains "road to", and its single bold span starts at 0.
        s.Auto_textview.setText("road to");
        Start.until(() -> s.Auto_textview.getAdapter() != null);
        AutoCompleteAdapter a = (AutoCompleteAdapter) s.Auto_textview.getAdapter();
        assertEquals(1, a.getCount());
        TextView t = (TextView) a.getView(0, null, null).findViewById(R.id.autocomplete_tv);
        assertEquals("Road to Madina", t.getText().toString());
        assertEquals(Arrays.asList(0), bold(t));

        // Matching ignores case: in "School Naat" the letter "A" matches the two a's at offsets 8
        // and 9, and N at 7 is not bold.
        a = new AutoCompleteAdapter(s, new ArrayList<>(Arrays.asList("School Naat")), "A");
        assertEquals(Arrays.asList(8, 9), bold((TextView) a.getView(0, null, null).findViewById(R.id.autocomplete_tv)));
    }
}
