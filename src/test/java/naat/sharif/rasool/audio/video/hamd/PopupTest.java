/*
 * Checks the two popup screens, Popup and PopupActivity, fed with the JSON settings string that
 * MainActivity.Result holds after launch. open() builds a variant by replacing one fragment of
 * that string, first asserting the fragment is present, so a changed settings format fails the
 * test instead of quietly testing the unchanged popup. The cases cover the web page, the card with
 * headline, details, image and install button, and JSON with a field renamed away or not parseable
 * at all.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import host.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    static Activity open(Activity home, Class<?> popup, String from, String to) throws Exception {
        assertTrue(MainActivity.Result.contains(from));
        return Start.open(new Intent(home, popup).putExtra("Json", MainActivity.Result.replace(from, to)));
    }

    @Test
    public void popupLoadsTheSettingsPageAndClosesWithItsCloseControl() throws Exception {
        MainActivity home = (MainActivity) Start.launch();
        Popup popup = (Popup) Start.next(home);
        assertEquals(Backend.BASE + "/pages/popup", shadowOf((WebView) popup.findViewById(R.id.popup_web)).getLastLoadedUrl());
        View close = popup.findViewById(R.id.close_popup);
        assertEquals(View.VISIBLE, close.getVisibility());
        // The close control finishes the popup and leaves popupFlag at 0; with close_btn "false"
        // the control is hidden.
        close.performClick();
        assertTrue(popup.isFinishing());
        assertEquals(0, popup.popupFlag);

        popup = (Popup) open(home, Popup.class, "\"close_btn\":\"true\"", "\"close_btn\":\"false\"");
        assertEquals(View.GONE, popup.findViewById(R.id.close_popup).getVisibility());
    }

    @Test
    public void popupActivityShowsTheCardOrTheWebPage() throws Exception {
        MainActivity home = (MainActivity) Start.launch();
        final PopupActivity card = (PopupActivity) Start.open(new Intent(home, PopupActivity.class).putExtra("Json", MainActivity.Result));
        assertEquals("New app", ((TextView) card.findViewById(R.id.headlines_popup)).getText().toString());
        assertEquals("Try our other app.", ((TextView) card.findViewById(R.id.details_popup)).getText().toString());
        TextView button = card.findViewById(R.id.browse_btn);
        assertEquals("Install", button.getText().toString());
        // The image loads asynchronously, so the wait returns the drawable once it is set; the
        // backend's image is 8 pixels wide.
        BitmapDrawable image = Start.until(() -> (BitmapDrawable) ((ImageView) card.findViewById(R.id.image)).getDrawable());
        assertEquals(8, image.getBitmap().getWidth());
        // Install opens the store page of the package named in the settings, and the card hides
        // the web view.
        button.performClick();
        assertEquals("market://details?id=naat.sample.other", shadowOf(card).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, card.findViewById(R.id.popup_web).getVisibility());

        // is_web "true" switches to the web page: the card views are gone and only the close
        // control stays.
        Activity web = open(home, PopupActivity.class, "\"is_web\":\"false\"", "\"is_web\":\"true\"");
        assertEquals(Backend.BASE + "/pages/popup", shadowOf((WebView) web.findViewById(R.id.popup_web)).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.headlines_popup).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.browse_btn).getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.close_popup).getVisibility());
    }

    @Test
    public void popupsWithMissingOrMalformedFieldsShowWhatTheyHaveAndClose() throws Exception {
        MainActivity home = (MainActivity) Start.launch();
        // Renaming web_url hides the web view while close still works, and renaming img_url still
        // shows the text. "{" is not valid JSON, yet the close control still finishes the screen.
        Activity popup = open(home, Popup.class, "\"web_url\"", "\"no_url\"");
        assertEquals(View.GONE, popup.findViewById(R.id.popup_web).getVisibility());
        popup.findViewById(R.id.close_popup).performClick();
        assertTrue(popup.isFinishing());
        Activity card = open(home, PopupActivity.class, "\"img_url\"", "\"no_img\"");
        assertEquals("New app", ((TextView) card.findViewById(R.id.headlines_popup)).getText().toString());
        card = Start.open(new Intent(home, PopupActivity.class).putExtra("Json", "{"));
        card.findViewById(R.id.close_popup).performClick();
        assertTrue(card.isFinishing());
    }
}
