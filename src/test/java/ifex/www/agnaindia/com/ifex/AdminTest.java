/*
 * Drives the admin screens against the web service that AppTest starts. It covers the home
 * screen's tabs, the session list with its status colours and status change, and the total counts.
 * It also covers one session's count and buttons, the QR entry scan, and the notification log and
 * send dialog. Most tests store an admin role, build the activity with Robolectric and wait with
 * until, since server answers arrive on the main looper. Results are checked both on screen and by
 * calling the server directly.
 */
package ifex.www.agnaindia.com.ifex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import ifex.www.agnaindia.com.ifex.Activity.Admin_dash;
import ifex.www.agnaindia.com.ifex.Activity.Admin_event_info;
import ifex.www.agnaindia.com.ifex.Activity.question;
import ifex.www.agnaindia.com.ifex.Activity.scanner;
import ifex.www.agnaindia.com.ifex.Activity.verify_id;
import ifex.www.agnaindia.com.ifex.Firebase.MyFirebaseMessagingService;
import ifex.www.agnaindia.com.ifex.config.event_config;
import ifex.www.agnaindia.com.ifex.volley.MySingleton;

/** The admin home, sessions, counts, a session, the entry scanner and notifications. */
public class AdminTest extends AppTest {

    /** Admin_dash as admin sign-in opens it (camera already granted, so no permission request). */
    private static Admin_dash dash(Intent intent) {
        // Written before the build so the screen starts with an admin id stored.
        role("admin_id", "admin");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // setup runs create, start and resume, so the screen is visible when this returns.
        return Robolectric.buildActivity(Admin_dash.class, intent).setup().get();
    }

    private static int count(View v) {
        // -1 marks a view that is missing or has no adapter yet, so until keeps polling instead of
        // throwing.
        RecyclerView.Adapter<?> ad = v == null ? null : ((RecyclerView) v).getAdapter();
        return ad == null ? -1 : ad.getItemCount();
    }

    private static View row(View list, int i) {
        // Throws if the row isn't laid out yet, which is why the waits also check
        // findViewHolderForAdapterPosition.
        return ((RecyclerView) list).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String dialogMessage() {
        // Null when no dialog has been shown or it has no standard message view, so until can keep
        // polling.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    /** The texts of the snackbars shown under v, joined by "|". */
    private static String snacks(View v) {
        // Checks this view and then recurses into its children; starting from a dialog's decor
        // view finds a snackbar shown inside that dialog.
        String s = v.getId() == android.support.design.R.id.snackbar_text ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += snacks(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    @Test
    public void tabsAdminTokenAndExit() throws Exception {
        // The token is given before the admin screen is built; the wait below expects it to reach
        // the server's admin_tokens list.
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        fcm.onNewToken("admin-device-1");
        Admin_dash a = dash(new Intent());
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Events|Count|Notification", tabs.getTabAt(0).getText() + "|"
                + tabs.getTabAt(1).getText() + "|" + tabs.getTabAt(2).getText());
        // Polled, because the request's result is only visible after its answer runs on the main
        // looper.
        until(() -> server.state().getJSONArray("admin_tokens").toString().contains("admin-device-1"));

        a.findViewById(R.id.exit_blk).performClick();
        SQLiteDatabase db = db();
        // Exit must drop the admin_id table itself, not just empty it: sqlite_master lists no
        // table by that name.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{"admin_id"});
        assertEquals(0, c.getCount());
        c.close();
        db.close();
        assertEquals(verify_id.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sessionsWithStatusSpeakersTapAndStatusChange() throws Exception {
        Admin_dash a = dash(new Intent());
        View list = a.findViewById(R.id.e_list);
        // Six sessions and a bound second row are needed before row() can be read.
        until(() -> count(list) == 6 && ((RecyclerView) list).findViewHolderForAdapterPosition(1) != null);
        View r0 = row(list, 0), r1 = row(list, 1);
        assertEquals("Inauguration|Finished", text(r0, R.id.event_name) + "|" + text(r0, R.id.status));
        // Red for Finished, green for Started, and blue for Not Started, checked further down.
        assertEquals(Color.parseColor("#ec0413"), ((TextView) r0.findViewById(R.id.status)).getCurrentTextColor());
        assertEquals("Modern Melting Practices|Started", text(r1, R.id.event_name) + "|" + text(r1, R.id.status));
        assertEquals(Color.parseColor("#238e05"), ((TextView) r1.findViewById(R.id.status)).getCurrentTextColor());
        SQLiteDatabase db = db();
        // Session 2 has two speakers stored locally, the first being 12, Anita Desai; all sessions
        // together hold 8 rows.
        Cursor c = db.rawQuery("SELECT spk_id, name FROM speaker_list WHERE id=?", new String[]{"2"});
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("12|Anita Desai", c.getString(0) + "|" + c.getString(1));
        c.close();
        c = db.rawQuery("SELECT * FROM speaker_list", null);
        assertEquals(8, c.getCount());
        c.close();
        db.close();

        // A tap opens the session screen with its id and title as extras.
        r1.findViewById(R.id.click_e).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Admin_event_info.class.getName(), open.getComponent().getClassName());
        assertEquals("2|Modern Melting Practices", open.getStringExtra("e_id") + "|" + open.getStringExtra("e_title"));

        // A long press opens the status dialog; choosing Not Started and pressing OK posts the
        // change for session 1.
        r0.findViewById(R.id.click_e).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((RadioButton) d.findViewById(R.id.n_start)).setChecked(true);
        d.findViewById(R.id.e_ok).performClick();
        until(() -> "Inauguration: Not Started".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps statuses by session id, with "0" for Not Started.
        assertEquals("0", server.state().getJSONObject("event_status").getString("1"));
        // After the change the screen finishes and starts a new Admin_dash, whose intent is built
        // again below to check that the new state loads.
        assertTrue(a.isFinishing());
        Intent reload = shadowOf(a).getNextStartedActivity();
        assertEquals(Admin_dash.class.getName(), reload.getComponent().getClassName());

        Admin_dash b = dash(reload);
        View list2 = b.findViewById(R.id.e_list);
        // Row 0 now reads Not Started, in blue, as taken from the server on reload.
        until(() -> count(list2) == 6 && ((RecyclerView) list2).findViewHolderForAdapterPosition(0) != null);
        TextView st = row(list2, 0).findViewById(R.id.status);
        assertEquals("Not Started", st.getText().toString());
        assertEquals(Color.parseColor("#00aaff"), st.getCurrentTextColor());
    }

    @Test
    public void sessionsAnsweredAfterTheAdminLeftAreDropped() throws Exception {
        role("admin_id", "admin");
        List<String> done = new ArrayList<>();
        synchronized (server) { // the stand-in answers only once the screen is gone
            ActivityController<Admin_dash> c = Robolectric.buildActivity(Admin_dash.class).setup();
            // The listener records the URL of every request the queue finishes, delivered or
            // cancelled, so the wait can see the data request end after the screen is gone.
            MySingleton.getInstance(c.get()).getRequestQueue().addRequestFinishedListener(r -> done.add(r.getUrl()));
            c.pause().stop().destroy();
        }
        // The only check is that the request finishes and the looper runs what follows it without
        // an exception escaping.
        until(() -> done.contains(event_config.DATA_URL));
    }

    @Test
    public void overallCounts() throws Exception {
        // Two entries for session 2 are logged on the server before the screen loads.
        call("eventlog_entry", "{\"event_id\":\"2\",\"visitor_id\":\"V101\"}");
        call("eventlog_entry", "{\"event_id\":\"2\",\"visitor_id\":\"V102\"}");
        Admin_dash a = dash(new Intent());
        // Waiting on the kit total first means the counts reply is already shown when the dinner
        // total is read.
        until(() -> "2".equals(text(a.getWindow().getDecorView(), R.id.total_kit)));
        assertEquals("3", text(a.getWindow().getDecorView(), R.id.total_dinner));
    }

    @Test
    public void sessionCountScanAndQuestions() throws Exception {
        // One entry for session 2, so the session screen's count reads 1.
        call("eventlog_entry", "{\"event_id\":\"2\",\"visitor_id\":\"V100\"}");
        Intent in = new Intent().putExtra("e_title", "Modern Melting Practices").putExtra("e_id", "2");
        Admin_event_info a = Robolectric.buildActivity(Admin_event_info.class, in).setup().get();
        // The title comes straight from the extra, so no wait is needed.
        assertEquals("Modern Melting Practices", text(a.getWindow().getDecorView(), R.id.event_title));
        until(() -> "1".equals(text(a.getWindow().getDecorView(), R.id.count)));

        a.findViewById(R.id.a_scan).performClick();
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(scanner.class.getName(), scan.getComponent().getClassName());
        // The scanner gets the session id under event_id, not the e_id key this screen was given.
        assertEquals("2", scan.getStringExtra("event_id"));
        a.findViewById(R.id.a_question).performClick();
        Intent q = shadowOf(a).getNextStartedActivity();
        assertEquals(question.class.getName(), q.getComponent().getClassName());
        // The questions screen is told both who opened it and which session.
        assertEquals("admin|2", q.getStringExtra("from") + "|" + q.getStringExtra("event_id"));
    }

    @Test
    public void scannedVisitorEntersTheSession() throws Exception {
        // A 300 by 300 QR code for V101, drawn black on white pixel by pixel so it can be saved as
        // a PNG.
        BitMatrix m = new QRCodeWriter().encode("V101", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        }
        File png = File.createTempFile("frame", ".png");
        png.deleteOnExit();
        ImageIO.write(img, "png", png);
        // The scan under test is expected to decode the image at the path this property names;
        // clearing it in finally keeps it out of later tests in the same run.
        System.setProperty("codescanner.frame", png.getPath());
        try {
            Robolectric.buildActivity(scanner.class, new Intent().putExtra("event_id", "2")).setup();
            // The dialog names the visitor the server matched to V101 and repeats the scanned id.
            until(() -> "Entry recorded: Vikram Shah (V101)".equals(dialogMessage()));
        } finally {
            System.clearProperty("codescanner.frame");
        }
        // The entry is stored on the server: session 2's count is now 1.
        assertEquals("1", call("visitor_count", "{\"event_id\":\"2\"}").getJSONArray("data").getJSONObject(0).getString("count"));
    }

    @Test
    public void notificationLogSendAndRowTap() throws Exception {
        // One notification is logged on the server before the screen loads.
        call("push_notification", "{\"title\":\"Welcome\",\"msg\":\"Registration opens at 8\"}");
        Admin_dash a = dash(new Intent());
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Tab 2 is Notification; its list loads once it is shown.
        pager.setCurrentItem(2);
        // Both the adapter count and the laid-out children are awaited, since row() needs a bound
        // view.
        until(() -> count(a.findViewById(R.id.n_list)) == 1 && ((RecyclerView) a.findViewById(R.id.n_list)).getChildCount() == 1);
        View r = row(a.findViewById(R.id.n_list), 0);
        assertEquals("Welcome|Registration opens at 8", text(r, R.id.ques) + "|" + text(r, R.id.msg));

        // Send opens a dialog with title and message fields, and OK posts them.
        a.findViewById(R.id.send).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.title)).setText("Lunch");
        ((EditText) d.findViewById(R.id.msg)).setText("Lunch is served in Hall B");
        d.findViewById(R.id.e_ok).performClick();
        until(() -> "Notification sent".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send closes the dialog.
        assertFalse(d.isShowing());
        // The server log now holds both notifications.
        assertEquals(2, call("push_log", "{}").getJSONArray("data").length());

        // Leaving the tab and coming back is expected to load the list again, now with two rows,
        // the newest first.
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        until(() -> count(a.findViewById(R.id.n_list)) == 2 && ((RecyclerView) a.findViewById(R.id.n_list)).getChildCount() == 2);
        View first = row(a.findViewById(R.id.n_list), 0);
        assertEquals("Lunch|Lunch is served in Hall B", text(first, R.id.ques) + "|" + text(first, R.id.msg));
        // This only checks that tapping a row raises nothing.
        first.findViewById(R.id.li).performClick();
    }

    @Test
    public void emptyTitleOrMessageIsAnsweredAndNothingSent() throws Exception {
        Admin_dash a = dash(new Intent());
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Waits for the tab's view, which exists only once the pager has created that page.
        until(() -> a.findViewById(R.id.send) != null);
        a.findViewById(R.id.send).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.msg)).setText("No title");
        // OK with only a message makes the dialog show an Enter Title snackbar inside its own
        // window.
        d.findViewById(R.id.e_ok).performClick();
        until(() -> snacks(d.getWindow().getDecorView()).contains("Enter Title"));

        ((EditText) d.findViewById(R.id.title)).setText("No message");
        ((EditText) d.findViewById(R.id.msg)).setText("");
        // A title with an empty message gives Enter Message instead.
        d.findViewById(R.id.e_ok).performClick();
        until(() -> snacks(d.getWindow().getDecorView()).contains("Enter Message"));
        // Neither case closes the dialog.
        assertTrue(d.isShowing());
        // A status of "0" from push_log is taken here to mean nothing was logged.
        assertEquals("0", call("push_log", "{}").getString("status"));
    }
}
