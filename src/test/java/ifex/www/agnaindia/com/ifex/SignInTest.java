/*
 * Tests visitor, admin and exhibitor sign-in, the exhibitor's QR scan, and the visitor's home
 * screen. Each sign-in test fills a field and taps submit. It then checks the next screen's
 * intent, the id stored in that role's table of the local database, and the message shown for
 * empty or rejected input. The scanner test feeds a generated QR image to ex_scanner through the
 * codescanner.frame system property. The home-screen test checks the bottom navigation, the
 * push-token upload, how the dash extra picks a fragment, and what back does from another tab.
 */
package ifex.www.agnaindia.com.ifex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stub.ws.WebService;

import ifex.www.agnaindia.com.ifex.Activity.Admin_dash;
import ifex.www.agnaindia.com.ifex.Activity.Events;
import ifex.www.agnaindia.com.ifex.Activity.admin;
import ifex.www.agnaindia.com.ifex.Activity.ex_login;
import ifex.www.agnaindia.com.ifex.Activity.ex_scanner;
import ifex.www.agnaindia.com.ifex.Activity.verify_id;
import ifex.www.agnaindia.com.ifex.Firebase.MyFirebaseMessagingService;

/** Visitor, admin and exhibitor sign-in, the exhibitor's scan and the visitor's home. */
public class SignInTest extends AppTest {

    /** Waits for the next screen a opens (skipping permission requests) and returns its intent. */
    private static Intent opened(Activity a) throws Exception {
        // A one-element array lets the lambda store the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] i = {null};
        // Intents without a component, such as permission requests, are taken off the queue and
        // skipped until a real screen is started.
        until(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null && i[0].getComponent() != null);
        return i[0];
    }

    /** The first id stored in a NIPM_db role table, or null. */
    private static String stored(String table) {
        SQLiteDatabase db = db();
        // The table name is concatenated because SQL parameters cannot bind identifiers. Column 0
        // of the first row holds the stored id, and an empty table gives null.
        try (Cursor c = db.rawQuery("SELECT * FROM " + table, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } catch (SQLiteException noTable) {
            return null;
        } finally {
            db.close();
        }
    }

    private static String snackbar(Activity a) {
        // A snackbar is posted to the main looper, so the looper is idled first. If no snackbar
        // view exists, the method returns null.
        shadowOf(Looper.getMainLooper()).idle();
        TextView t = a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts; otherwise null is returned, so until keeps
        // waiting for the reply.
        TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    private static void submit(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
        a.findViewById(R.id.submit).performClick();
    }

    @Test
    public void visitorSignInStoresIdAndOpensEvents() throws Exception {
        verify_id a = Robolectric.buildActivity(verify_id.class).setup().get();
        // V100 is a known visitor on the stub service, so sign-in opens Events with name "day1"
        // and stores the id.
        submit(a, R.id.u_id, "V100");
        Intent i = opened(a);
        assertEquals(Events.class.getName(), screen(i));
        assertEquals("day1", i.getStringExtra("name"));
        assertEquals("V100", stored("user_id"));
        assertEquals("Welcome Asha Rao", ShadowToast.getTextOfLatestToast());

        // The admin and Exhibitor buttons open their sign-in screens directly, with no request.
        a.findViewById(R.id.admin).performClick();
        assertEquals(admin.class.getName(), screen(shadowOf(a).getNextStartedActivity()));
        a.findViewById(R.id.Exhibitor).performClick();
        assertEquals(ex_login.class.getName(), screen(shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void visitorSignInAnswersEmptyAndUnknownId() throws Exception {
        verify_id a = Robolectric.buildActivity(verify_id.class).setup().get();
        // An empty id is answered with a snackbar without waiting for any reply. V999 reaches the
        // service, which rejects it with a dialog.
        submit(a, R.id.u_id, "");
        assertEquals("Enter your unique id!", snackbar(a));
        submit(a, R.id.u_id, "V999");
        until(() -> "Invalid visitor id".equals(dialogText()));
        assertNull(stored("user_id"));
        assertNull(shadowOf(a).getNextStartedActivity());

        // A failed request (service down) reaches onError, which closes the wait dialog.
        int port = server.port();
        // With the service down, the request fails. No id is stored and no screen opens, but the
        // wait dialog must still close.
        server.stop();
        try {
            submit(a, R.id.u_id, "V100");
            Dialog wait = ShadowDialog.getLatestDialog();
            until(() -> !wait.isShowing());
            assertNull(stored("user_id"));
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            // The server is restarted on the same port so the following tests reach it.
            server = WebService.start(port);
        }
    }

    @Test
    public void adminSignInStoresAdminAndOpensDashboard() {
        admin a = Robolectric.buildActivity(admin.class).setup().get();
        ((EditText) a.findViewById(R.id.email)).setText("admin");
        // The admin result is checked straight after the click with no wait.
        submit(a, R.id.password, "ADMIN_PASSWORD_PLACEHOLDER");
        assertEquals(Admin_dash.class.getName(), screen(shadowOf(a).getNextStartedActivity()));
        assertEquals("admin", stored("admin_id"));
    }

    @Test
    public void adminSignInAnswersEmptyFieldsAndWrongPassword() {
        admin a = Robolectric.buildActivity(admin.class).setup().get();
        submit(a, R.id.email, "");
        assertEquals("Enter Username", snackbar(a));
        // Each case uses a fresh screen, so a snackbar left by the previous case is not read as
        // the next answer.
        a = Robolectric.buildActivity(admin.class).setup().get();
        submit(a, R.id.email, "admin");
        assertEquals("Enter Password", snackbar(a));
        a = Robolectric.buildActivity(admin.class).setup().get();
        ((EditText) a.findViewById(R.id.email)).setText("admin");
        submit(a, R.id.password, "wrong");
        assertEquals("Either Username or Password is wrong", snackbar(a));
        assertNull(stored("admin_id"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void exhibitorSignInStoresIdAndOpensScanner() throws Exception {
        ex_login a = Robolectric.buildActivity(ex_login.class).setup().get();
        submit(a, R.id.u_id, "E200");
        assertEquals(ex_scanner.class.getName(), screen(opened(a)));
        assertEquals("E200", stored("ex_id"));
    }

    @Test
    public void exhibitorSignInAnswersEmptyAndUnknownId() throws Exception {
        ex_login a = Robolectric.buildActivity(ex_login.class).setup().get();
        submit(a, R.id.u_id, "");
        assertEquals("Enter your unique id!", snackbar(a));
        submit(a, R.id.u_id, "E999");
        until(() -> "Invalid exhibitor id".equals(dialogText()));
        assertNull(stored("ex_id"));
    }

    @Test
    public void exhibitorScanSharesVisitorAndExitForgetsExhibitor() throws Exception {
        role("ex_id", "E200");
        // "V101" is encoded as a 240×240 QR code, drawn black on white into a temporary PNG, and
        // the PNG's path is passed through codescanner.frame. The property is cleared in finally
        // so that no other test scans this image.
        BitMatrix code = new QRCodeWriter().encode("V101", BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++)
            for (int y = 0; y < 240; y++) img.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
        File png = File.createTempFile("visitor", ".png");
        png.deleteOnExit();
        ImageIO.write(img, "png", png);
        System.setProperty("codescanner.frame", png.getPath());
        ex_scanner a;
        try {
            a = Robolectric.buildActivity(ex_scanner.class).setup().get();
            until(() -> "Vikram Shah shared details with Foundry Tech Pvt Ltd".equals(dialogText()));
        } finally {
            System.clearProperty("codescanner.frame");
        }
        // The scan stores exactly one share pairing visitor V101 with exhibitor E200, under the
        // service's key spelled "exibitor_id".
        JSONArray shares = server.state().getJSONArray("shares");
        assertEquals(1, shares.length());
        assertEquals("V101", shares.getJSONObject(0).getString("visitor_id"));
        assertEquals("E200", shares.getJSONObject(0).getString("exibitor_id"));

        // Exit removes the stored exhibitor id and opens verify_id. A second tap, with no
        // exhibitor stored, still opens verify_id.
        a.findViewById(R.id.exit).performClick();
        assertNull(stored("ex_id"));
        assertEquals(verify_id.class.getName(), screen(shadowOf(a).getNextStartedActivity()));
        a.findViewById(R.id.exit).performClick(); // back on the scanner, the exhibitor already gone
        assertEquals(verify_id.class.getName(), screen(shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void visitorHomeHasFiveTabsRegistersTokenAndDashPicksTab() throws Exception {
        role("user_id", "V100");
        // A new token arrives while a visitor id is stored; the test later waits for that token to
        // appear in the server's tokens.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("device-token-1");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Events.class).putExtra("name", "day1");
        Events a = Robolectric.buildActivity(Events.class, start).setup().get();
        BottomNavigationView nav = a.findViewById(R.id.navigation);
        Menu m = nav.getMenu();
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < m.size(); i++) labels.append(m.getItem(i).getTitle()).append(' ');
        // The five items appear in this order with labels always shown, and the events item is
        // selected when Events opens with name "day1".
        assertEquals("Events Sponsors Speakers Committee Venue ", labels.toString());
        assertEquals(LabelVisibilityMode.LABEL_VISIBILITY_LABELED, nav.getLabelVisibilityMode());
        assertEquals(R.id.navigation_events, nav.getSelectedItemId());
        assertEquals("events_list", tab(a));
        until(() -> server.state().getJSONArray("tokens").toString().contains("\"device-token-1\""));

        // Each pair maps a dash extra to the simple class name of the fragment Events should show.
        String[][] dash = {{"1", "speakers"}, {"2", "about"}, {"3", "commitee"}, {"5", "user_notification"}};
        for (String[] d : dash) {
            a = Robolectric.buildActivity(Events.class, new Intent(start).putExtra("dash", d[0])).setup().get();
            assertEquals("dash " + d[0], d[1], tab(a));
        }
        // Back from another tab reopens the events of the day they were opened for.
        a = Robolectric.buildActivity(Events.class, new Intent(start).putExtra("name", "day2")).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_about);
        // After the about tab is selected, back starts Events again with name "day2", the day this
        // screen was opened for.
        a.onBackPressed();
        assertEquals("day2", shadowOf(a).getNextStartedActivity().getStringExtra("name"));
    }

    private static String tab(Events a) {
        // The simple class name of the fragment in frame_container identifies which tab is
        // showing.
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass().getSimpleName();
    }
}
