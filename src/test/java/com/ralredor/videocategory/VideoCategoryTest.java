/*
 * Exercises the video category listing and a single category's video list under Robolectric,
 * reached from the home screen's video button. Paging is driven by scroll(), which selects the
 * last row and replays touch, fling and idle states to the list's scroll listener. The next page
 * arrives asynchronously, so each check waits through Start.until for the expected row count.
 * toastAfter clears earlier toasts first, so the text it returns comes from the given action. The
 * second test also checks favourites saved through DBHandler and whether a tap opens the player or
 * the web view, which depends on the static PopUpTask.is_player.
 */
package com.ralredor.videocategory;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.ralredor.database.DBHandler;
import com.ralredor.helper_s3.PopUpTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;
import host.Start;
import naat.sharif.rasool.audio.video.hamd.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoCategoryTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    static VideoCategory open() throws Exception {
        Activity home = Start.launch();
        home.findViewById(R.id.video_btn).performClick();
        VideoCategory v = (VideoCategory) Start.next(home);
        // The adapter is set only once the first page of categories is shown, so this wait marks
        // the screen as loaded.
        Start.until(() -> v.Video_list.getAdapter() != null);
        return v;
    }

    static List<String> names(ListView l) {
        List<String> n = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            n.add(((Map<?, ?>) l.getAdapter().getItem(i)).get("name").toString());
        return n;
    }

    /** a fling to the end: touch, fling and idle, each a scroll state change before any page comes back */
    static void scroll(ListView l) {
        // Selecting the last row and idling the main looper puts the list at its end before the
        // state changes are replayed.
        l.setSelection(l.getAdapter().getCount() - 1);
        shadowOf(getMainLooper()).idle();
        for (int state : new int[]{1, 2, 0})
            shadowOf(l).getOnScrollListener().onScrollStateChanged(l, state);
    }

    static String toastAfter(Runnable r) {
        // Resetting first means a toast left by an earlier step cannot end the wait.
        ShadowToast.reset();
        r.run();
        return Start.until(ShadowToast::getTextOfLatestToast);
    }

    static Intent tap(Activity a, ListView l, int i) {
        // Passing the on-screen child at i matches a real tap; the activity it started is
        // returned.
        l.performItemClick(l.getChildAt(i), i, i);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void videoButtonListsPagesSearchesAndSuggests() throws Exception {
        VideoCategory v = open();
        // Categories come 5 per page. The second page holds only one more, and a third scroll
        // finds none and keeps the 6 rows.
        assertEquals(5, v.Video_list.getAdapter().getCount());
        scroll(v.Video_list);
        Start.until(() -> v.Video_list.getAdapter().getCount() == 6);
        assertEquals("Qasida Videos", names(v.Video_list).get(5));
        assertEquals("No Videos Found...", toastAfter(() -> scroll(v.Video_list)));
        assertEquals(6, v.Video_list.getAdapter().getCount());

        // The test waits until v.item is set before typing; "ma" then yields a single suggestion.
        Start.until(() -> v.item != null);
        v.Auto_textview.setText("ma");
        assertEquals("Madina Videos", v.Auto_textview.getAdapter().getItem(0));
        assertEquals(1, v.Auto_textview.getAdapter().getCount());

        v.Auto_textview.setText("i");
        v.findViewById(R.id.video_search).performClick();
        // The wait also needs searchFlag to be 1, so a count of 5 from the plain listing cannot
        // end it.
        Start.until(() -> v.Video_list.getAdapter().getCount() == 5 && v.searchFlag == 1);
        scroll(v.Video_list);
        Start.until(() -> v.Video_list.getAdapter().getCount() == 6);
        assertEquals("No Videos Found...", toastAfter(() -> scroll(v.Video_list)));
        assertEquals(6, v.Video_list.getAdapter().getCount());

        // A search with no match shows the same toast and empties the list.
        assertEquals("No Videos Found...", toastAfter(() -> {
            v.Auto_textview.setText("nothing like it");
            v.findViewById(R.id.video_search).performClick();
        }));
        assertEquals(0, v.Video_list.getAdapter().getCount());

        // Home or back with a search shown brings back the first listing page without closing the
        // screen; only home with the plain listing finishes it.
        v.findViewById(R.id.home_btn).performClick();
        Start.until(() -> v.Video_list.getAdapter().getCount() == 5);
        assertEquals("Live Mehfil", names(v.Video_list).get(0));
        assertFalse(v.isFinishing());
        v.Auto_textview.setText("kids");
        v.findViewById(R.id.video_search).performClick();
        Start.until(() -> v.Video_list.getAdapter().getCount() == 1);
        // The single kids result opens with its id "15" as an extra.
        assertEquals("15", tap(v, v.Video_list, 0).getStringExtra("id"));
        v.onBackPressed();
        Start.until(() -> v.Video_list.getAdapter().getCount() == 5);
        assertFalse(v.isFinishing());
        v.findViewById(R.id.home_btn).performClick();
        assertTrue(v.isFinishing());
    }

    @Test
    public void categoryShowsItsPagedVideosMarksFavouritesAndOpensThePlayer() throws Exception {
        VideoCategory v = open();
        v.Video_list.performItemClick(v.Video_list.getChildAt(0), 0, 0);
        VideoCategory_Sel s = (VideoCategory_Sel) Start.next(v);
        Start.until(() -> s.VideoQariNaat_list.getAdapter() != null);
        assertEquals("Live Mehfil", s.VideoQ_Name.getText().toString());
        // The header shows the category name and a total of 7 videos, which arrive as 5 and then 2
        // after one scroll.
        assertEquals("7\tRalredor", s.VideoQariNaatCount_txt.getText().toString());
        assertEquals(5, s.VideoQariNaat_list.getAdapter().getCount());
        scroll(s.VideoQariNaat_list);
        Start.until(() -> s.VideoQariNaat_list.getAdapter().getCount() == 7);
        assertEquals("Mehfil Recap", names(s.VideoQariNaat_list).get(6));
        assertEquals("No data found...", toastAfter(() -> scroll(s.VideoQariNaat_list)));
        assertEquals(7, s.VideoQariNaat_list.getAdapter().getCount());
        // Scrolling back to the top and idling lays out rows 0 and 1 again, whose child views the
        // favourite checks read.
        s.VideoQariNaat_list.setSelection(0);
        shadowOf(getMainLooper()).idle();

        // Only the tapped row's video, id 1102, is saved; row 0's video 1101 stays unsaved and its
        // button stays clickable.
        s.VideoQariNaat_list.getChildAt(1).findViewById(R.id.video_listitem_favbtn).performClick();
        DBHandler db = new DBHandler(s).open();
        assertTrue(db.isFavAvalaible("1102", "Video"));
        assertFalse(db.isFavAvalaible("1101", "Video"));
        // The button becomes unclickable only when the row is redrawn, hence the wait; its
        // background is then the add_fvt drawable.
        Start.until(() -> !s.VideoQariNaat_list.getChildAt(1).findViewById(R.id.video_listitem_favbtn).isClickable());
        Button fav = s.VideoQariNaat_list.getChildAt(1).findViewById(R.id.video_listitem_favbtn);
        assertEquals(R.drawable.add_fvt, shadowOf(fav.getBackground()).getCreatedFromResId());
        assertTrue(s.VideoQariNaat_list.getChildAt(0).findViewById(R.id.video_listitem_favbtn).isClickable());

        // Rows 0 to 2 cover the three sources: an mp4 file under the backend media path, a youtube
        // watch page and a dailymotion video under the backend path.
        String[][] expect = {{"mp4", Backend.BASE + "/media/1101.mp4"}, {"youtube", "http://www.youtube.com/watch?v=aB3dE5gH7jK"},
                {"dailymotion", Backend.BASE + "/dailymotion/x7mfd01"}};
        for (int i = 0; i < 3; i++) {
            Intent in = tap(s, s.VideoQariNaat_list, i);
            assertEquals("naat.sharif.rasool.audio.video.hamd.S3VideoPlayer", in.getComponent().getClassName());
            assertEquals(expect[i][0], in.getStringExtra("VideoSource"));
            assertEquals(expect[i][1], in.getStringExtra("VideoURL"));
            assertEquals(names(s.VideoQariNaat_list).get(i), in.getStringExtra("VideoTitle"));
        }
        // is_player is static and shared, so its prior value is saved and restored. With "0", a
        // youtube row opens WebViewActivity on the watch page and finishes this screen.
        String player = PopUpTask.is_player;
        try {
            PopUpTask.is_player = "0";
            Intent in = tap(s, s.VideoQariNaat_list, 1);
            assertEquals("naat.sharif.rasool.audio.video.hamd.WebViewActivity", in.getComponent().getClassName());
            assertEquals("http://www.youtube.com/watch?v=aB3dE5gH7jK", in.getStringExtra("URL"));
            assertTrue(s.isFinishing());
        } finally {
            PopUpTask.is_player = player;
        }
    }
}
