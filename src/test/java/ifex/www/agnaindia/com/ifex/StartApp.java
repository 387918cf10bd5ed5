/*
 * Drives the app from its splash screen under Robolectric and prints the visible text of each
 * screen it reaches. A static block gives the ifex.api system property a local default when none
 * is set. start() loops for at most a minute. Each pass prints the current activity, then idles
 * the main looper until that activity starts another one or five seconds pass, and builds the
 * started class with the started intent. The two print overloads walk the decor view tree
 * depth-first.
 */
package ifex.www.agnaindia.com.ifex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ifex.www.agnaindia.com.ifex.Activity.MainActivity;

/**
 * The app's start under Robolectric, its host here (README): runs MainActivity against the web
 * service at -Difex.api, follows each screen it opens, and prints what each shows. Not part of
 * the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static {
        // The default is set only when the property is absent, so a -Difex.api given on the
        // command line wins; static init runs before MainActivity is built.
        if (System.getProperty("ifex.api") == null) System.setProperty("ifex.api", "http://127.0.0.1:8080/ws/");
    }

    @Test
    public void start() throws Exception {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pass moves to one new screen; the loop also ends early through the return below
        // once a screen starts nothing within five seconds.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            print(a);
            Intent next = null;
            for (long wait = System.currentTimeMillis() + 5000; next == null
                    && System.currentTimeMillis() < wait; Thread.sleep(50)) {
                // Idling runs posted main-thread work such as delayed handlers, so a screen opened
                // from a handler is recorded; the 50 ms sleep lets background threads progress
                // between polls.
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(a).getNextStartedActivity();
                // An intent with no component cannot be built as an activity, so it is dropped and
                // polling goes on.
                if (next != null && next.getComponent() == null) next = null; // permission request
            }
            if (next == null) return;
            // asSubclass makes a started class that is not an Activity fail here with
            // ClassCastException.
            a = (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName());
        print(a.getWindow().getDecorView());
    }

    private static void print(View v) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are left out; Buttons and EditTexts extend TextView and are printed too.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
