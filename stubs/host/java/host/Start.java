// Stand-in for the device's launcher under Robolectric, the app's host: starts the app from Splash as a tap on
// its icon does, follows the screens the app itself opens and prints what the home screen shows.
package host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Supplier;

import backend.Backend;
import naat.sharif.rasool.audio.video.hamd.Splash;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Runs the main looper until what is asked for is there (not null, not false); the app's tasks and requests run meanwhile. */
    public static <T> T until(Supplier<T> what) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            T t = what.get();
            if (t != null && !Boolean.FALSE.equals(t))
                return t;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the app did not get there in 20 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity the intent names, as the system does for startActivity. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The screen the activity opened last, once it has opened one. */
    public static Activity next(final Activity from) throws ClassNotFoundException {
        return open(until(new Supplier<Intent>() {
            public Intent get() {
                return shadowOf(from).getNextStartedActivity();
            }
        }));
    }

    /** Launches the app from Splash and returns the home screen it opens. */
    public static Activity launch() throws Exception {
        return next(Robolectric.buildActivity(Splash.class).setup().get());
    }

    @Test
    public void start() throws Exception {
        Backend.start();
        Activity home = launch();
        System.out.println("== " + home.getClass().getSimpleName());
        print(home.getWindow().getDecorView());
        Intent popup = shadowOf(home).getNextStartedActivity();
        if (popup != null) {
            System.out.println("== and on top of it: " + popup.getComponent().getShortClassName());
            print(open(popup).getWindow().getDecorView());
        }
    }

    static void print(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  [" + ((TextView) v).getText() + "]");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i));
    }
}
