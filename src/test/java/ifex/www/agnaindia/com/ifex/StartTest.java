/*
 * Checks the launch screens: MainActivity's splash, the image splash with its flip, and the timer
 * screen that routes each stored role to its first screen. Started screens are read back from the
 * activity's Robolectric shadow through next(). next() discards queued intents that have neither a
 * component nor data, so a permission request never hides a real screen. The timing tests rely on
 * idling the main looper so that delayed and frame work runs. The exit test swaps the JVM security
 * manager for the duration of one build and always puts the previous one back.
 */
package ifex.www.agnaindia.com.ifex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ifex.www.agnaindia.com.ifex.Activity.Admin_dash;
import ifex.www.agnaindia.com.ifex.Activity.Events;
import ifex.www.agnaindia.com.ifex.Activity.MainActivity;
import ifex.www.agnaindia.com.ifex.Activity.ex_scanner;
import ifex.www.agnaindia.com.ifex.Activity.image;
import ifex.www.agnaindia.com.ifex.Activity.timer;
import ifex.www.agnaindia.com.ifex.Activity.verify_id;

/** The splash, the alternate splash and the countdown. */
public class StartTest extends AppTest {

    /** The next started screen of a, skipping the permission request (which has no component). */
    private static Intent next(Activity a) {
        // Each getNextStartedActivity call consumes one queued intent. Permission requests, which
        // have neither a component nor data, are drained by the loop. The website VIEW intent has
        // data and no component, so it is still returned. Returns null once the queue is empty.
        Intent i;
        do i = shadowOf(a).getNextStartedActivity();
        while (i != null && i.getComponent() == null && i.getData() == null);
        return i;
    }

    @Test
    public void splashShowsTitleOpensSiteAsksPermissionsThenCountdown() throws Exception {
        // The start time is taken before setup, so the three-second check below covers the whole
        // splash delay.
        long start = System.currentTimeMillis();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(((ImageView) a.findViewById(R.id.logo)).getDrawable());
        assertEquals("Event", ((TextView) a.findViewById(R.id.mMatchTextView)).getText().toString());
        assertEquals("Visit our website", ((TextView) a.findViewById(R.id.agna)).getText().toString());
        // setup() alone triggers the permission request; the last one requested must include
        // external-storage write.
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        a.findViewById(R.id.agna).performClick();
        // The site intent is queued ahead of the countdown screen because the countdown starts
        // only after the splash delay.
        Intent site = next(a);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http", site.getData().getScheme());

        // Each poll consumes one queued intent, so entries ahead of the timer intent are passed
        // over until timer appears.
        until(() -> timer.class.getName().equals(screen(next(a))));
        // At least 3000 ms of wall time must have passed, so the countdown was not opened before
        // the splash delay.
        assertTrue(System.currentTimeMillis() - start >= 3000);
    }

    /** The EXIT extra finishes the splash and exits the process (stopped here before it ends the JVM). */
    @Test
    public void exitExtraClosesTheApp() {
        // The previous manager is kept for the finally block. The replacement allows every
        // permission but turns System.exit into a SecurityException that carries the status.
        SecurityManager keep = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // create() runs onCreate, where the EXIT extra is read; reaching the next line means
            // exit was never called.
            Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("EXIT", true)).create();
            throw new AssertionError("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(keep);
        }
    }

    @Test
    public void alternateSplashFlipsImageThenCountdown() throws Exception {
        image a = Robolectric.buildActivity(image.class).create().get();
        View img = a.findViewById(R.id.image);
        // An array lets the anonymous callback update both values: index 0 counts frames, index 1
        // holds the largest rotationY seen.
        float[] turn = {0, 0}; // frames seen, largest rotation
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long t) {
                turn[1] = Math.max(turn[1], img.getRotationY());
                // The callback re-posts itself until 100 frames have been seen, so rotation is
                // sampled across the flip rather than once.
                if (++turn[0] < 100) Choreographer.getInstance().postFrameCallback(this);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // A flip turns rotationY from 0 to 360. A peak above 300 shows it ran nearly to the end,
        // and the end listener then resets rotation to 0, as the next assertion checks.
        assertTrue("largest rotation " + turn[1], turn[1] > 300f);
        assertEquals(0f, img.getRotationY(), 0.01f);

        until(() -> timer.class.getName().equals(screen(next(a))));
    }

    @Test
    public void countdownShowsEndMessageAndTapOpensEventsForVisitor() {
        // The visitor id is stored before the screen is built, so the tap below routes as a
        // visitor.
        role("user_id", "V100");
        timer a = Robolectric.buildActivity(timer.class).setup().get();
        TextView msg = a.findViewById(R.id.event_msg);
        assertEquals(View.VISIBLE, msg.getVisibility());
        assertEquals("Event's End's with Happy Moments.", msg.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.li_days).getVisibility());
        // A countdown to the fixed start, which has passed, ends at once.
        a.start_timer();
        // Idling lets the finished countdown's callback update the message before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Event's Started.", msg.getText().toString());

        a.findViewById(R.id.cl_events).performClick();
        Intent i = next(a);
        assertEquals(Events.class.getName(), screen(i));
        // The Events screen is opened with name set to day1.
        assertEquals("day1", i.getStringExtra("name"));
    }

    /** One upward swipe (down, several moves, up) routes once, like a tap. */
    @Test
    public void oneSwipeUpOpensEventsOnce() {
        role("user_id", "V100");
        timer a = Robolectric.buildActivity(timer.class).setup().get();
        long t = SystemClock.uptimeMillis();
        // All three event types share time t. The pointer goes down at y 900 and moves up in
        // 150-pixel steps (750, 600, 450, 300) before lifting at 300.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 900, 0));
        for (int y = 750; y >= 300; y -= 150) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 300, 0));
        List<String> started = new ArrayList<>();
        // Every queued intent is drained, so a duplicate start caused by the repeated move events
        // would show up as a second entry.
        for (Intent i; (i = next(a)) != null; ) started.add(screen(i));
        assertEquals(Arrays.asList(Events.class.getName()), started);
    }

    /** Rule: visitor before admin before exhibitor; none opens verify_id. */
    @Test
    public void countdownRoutesByRoleInOrder() {
        // The screen is built with no role stored, so the first tap must fall back to verify_id.
        timer a = Robolectric.buildActivity(timer.class).setup().get();
        View tap = a.findViewById(R.id.cl_events);
        tap.performClick();
        assertEquals(verify_id.class.getName(), screen(next(a)));
        // Roles are added on top of one another and never cleared, so each later tap proves the
        // new role outranks the ones already set: admin over exhibitor, then visitor over both.
        role("ex_id", "E200");
        tap.performClick();
        assertEquals(ex_scanner.class.getName(), screen(next(a)));
        role("admin_id", "admin");
        tap.performClick();
        assertEquals(Admin_dash.class.getName(), screen(next(a)));
        role("user_id", "V100");
        tap.performClick();
        assertEquals(Events.class.getName(), screen(next(a)));
    }
}
