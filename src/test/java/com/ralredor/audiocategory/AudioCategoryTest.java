/*
 * Robolectric tests for the audio category list and the naat list of one category, run against a
 * local Backend that serves five rows per first page. They cover loading a page when a scroll ends
 * at the last row and the "No Audio Found..." toast when none are left. They also cover
 * suggestions and search, leaving search with back or home before the screen closes, and opening a
 * category and then the player with its extras. The last test checks that a fling loads the next
 * page once.
 */
package com.ralredor.audiocategory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import backend.Backend;
import host.Start;
import naat.sharif.rasool.audio.video.hamd.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioCategoryTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** the home screen's Audio button, with the first page of categories shown */
    static AudioCategory categories() throws Exception {
        // Launching may start other activities; the loop drains them so that Start.next returns
        // the audio screen.
        Activity home = Start.launch();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        home.findViewById(R.id.audio_btn).performClick();
        AudioCategory a = (AudioCategory) Start.next(home);
        // Waits until the first page of five categories is in the adapter.
        Start.until(() -> rows(a.Audio_list) == 5);
        // Cleared so later checks see only activities started by the test's own clicks.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    /**
     * Counts rows through the adapter, giving 0 before one is set.
     */
    static int rows(ListView l) {
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    static String row(ListView l, int i) {
        // Builds the row view afresh from the adapter, so rows outside the visible area can be
        // read too.
        return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.audioitem_title)).getText().toString();
    }

    static void scrollToEnd(ListView l) {
        // Selecting the last row and idling lays it out. The list's own scroll listener, read by
        // reflection, is then told the scroll went idle, as at the end of a real scroll.
        l.setSelection(l.getCount() - 1);
        shadowOf(getMainLooper()).idle();
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(l, "mOnScrollListener")).onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** a fling to the end: the scroll state changes again before the page asked for comes */
    static void flingToEnd(ListView l) {
        scrollToEnd(l);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(l, "mOnScrollListener")).onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Start.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    static void search(AudioCategory a, String text) {
        a.Auto_textview.setText(text);
        // The search runs through the editor action, as the keyboard's search key does.
        a.Auto_textview.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void listsPagesSuggestsSearchesAndOpensACategory() throws Exception {
        AudioCategory a = categories();
        ListView l = a.Audio_list;
        scrollToEnd(l);
        // The second page adds one category, making six. A third request brings none, so the toast
        // shows and the count stays at six.
        Start.until(() -> rows(l) == 6);
        assertEquals("Qasida Collection", row(l, 5));
        scrollToEnd(l);
        Start.until(() -> !a.paging);
        assertEquals("No Audio Found...", ShadowToast.getTextOfLatestToast());
        assertEquals(6, rows(l));

        a.Auto_textview.setText("ma");
        Start.until(() -> a.Auto_textview.getAdapter() != null && a.Auto_textview.getAdapter().getCount() == 2);
        assertEquals("Mawlid Classics", a.Auto_textview.getAdapter().getItem(1));

        search(a, "Madina Naats");
        Start.until(() -> rows(l) == 1);
        // keyword keeps the query with spaces turned into '+'.
        assertEquals("Madina+Naats", a.keyword);
        assertEquals("Madina Naats", row(l, 0));
        l.performItemClick(l.getChildAt(0), 0, 0);
        Intent sel = shadowOf(a).getNextStartedActivity();
        assertEquals(AudioCategory_Sel.class.getName(), sel.getComponent().getClassName());
        // The category's id and naat count reach AudioCategory_Sel as strings.
        assertEquals("2", sel.getStringExtra("id"));
        assertEquals("3", sel.getStringExtra("total_naat"));
    }

    @Test
    public void searchPagesFromItsFirstPageAndHomeOrBackLeaveItBeforeClosing() throws Exception {
        AudioCategory a = categories();
        ListView l = a.Audio_list;
        search(a, "a");
        // page holds the next page to ask for, so 2 means the search began again from its first
        // page.
        Start.until(() -> a.page == 2);
        assertEquals(5, rows(l));
        scrollToEnd(l);
        Start.until(() -> rows(l) == 6);
        scrollToEnd(l);
        Start.until(() -> !a.paging);
        assertEquals(6, rows(l));

        // Back during a search returns to the five-row category list without closing, and paging
        // is on again.
        a.onBackPressed();
        Start.until(() -> a.searchFlag == 0 && rows(l) == 5);
        assertFalse(a.isFinishing());
        assertTrue(a.paging);

        search(a, "no such naat");
        Start.until(() -> !a.paging);
        assertEquals("No Audio Found...", ShadowToast.getTextOfLatestToast());
        // A query with no match empties the list and shows the toast.
        assertEquals(0, rows(l));
        a.findViewById(R.id.home_btn).performClick();
        Start.until(() -> a.searchFlag == 0 && rows(l) == 5);
        assertEquals("Morning Hamd", row(l, 0));
        assertFalse(a.isFinishing());
        // Home first leaves the search. A second press, made outside a search, finishes the
        // activity.
        a.findViewById(R.id.home_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void categoryShowsItsHeaderAndPagedNaatsAndOpensThePlayer() throws Exception {
        AudioCategory a = categories();
        a.Audio_list.performItemClick(a.Audio_list.getChildAt(0), 0, 0);
        AudioCategory_Sel s = (AudioCategory_Sel) Start.next(a);
        assertEquals("Morning Hamd", s.AudioQ_Name.getText().toString());
        // The header shows the naat count and the following text joined by a tab.
        assertEquals("7\tRalredor", s.AudioQariNaatCount_txt.getText().toString());
        ListView l = s.AudioQariNaat_list;
        Start.until(() -> rows(l) == 5);
        scrollToEnd(l);
        // The category's naats come as five and then two, seven in all. A further request adds
        // none.
        Start.until(() -> rows(l) == 7);
        scrollToEnd(l);
        Start.until(() -> !s.paging);
        assertEquals(7, rows(l));
        shadowOf(s).clearNextStartedActivities();
        // Clicking position 6 passes that position, the whole list, and the category's name and
        // image to AudioPlayer, so the player starts at the seventh naat.
        l.performItemClick(l.getChildAt(0), 6, 6);
        Intent p = shadowOf(s).getNextStartedActivity();
        assertEquals(AudioPlayer.class.getName(), p.getComponent().getClassName());
        assertEquals(6, p.getIntExtra("position", -1));
        assertEquals("Quiet Dawn", ((ArrayList<java.util.HashMap<String, String>>) p.getSerializableExtra("arraylist")).get(6).get("name"));
        assertEquals("Morning Hamd", p.getStringExtra("Q_name"));
        assertEquals(Backend.BASE + "/images/c1.png", p.getStringExtra("Q_img"));
    }

    @Test
    public void aFlingToTheEndLoadsTheNextPageOnce() throws Exception {
        AudioCategory a = categories();
        // After the fling only one extra page came: six rows, with page 3 as the next to ask for.
        flingToEnd(a.Audio_list);
        assertEquals(6, rows(a.Audio_list));
        assertEquals(3, a.page);

        a.Audio_list.performItemClick(a.Audio_list.getChildAt(0), 0, 0);
        AudioCategory_Sel s = (AudioCategory_Sel) Start.next(a);
        Start.until(() -> rows(s.AudioQariNaat_list) == 5);
        flingToEnd(s.AudioQariNaat_list);
        assertEquals(7, rows(s.AudioQariNaat_list));
        // The naat list also took one page from the fling: seven rows, with page 3 next.
        assertEquals(3, s.page);
    }
}
