package ifex.www.agnaindia.com.ifex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import ifex.www.agnaindia.com.ifex.volley.CustomVolleyRequest;
import ifex.www.agnaindia.com.ifex.volley.MySingleton;

import stub.ws.WebService;

/**
 * Base of the app's tests: one stand-in web service on a free loopback port for the whole run,
 * Api pointed at it before Api is first read, and its state reseeded before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static WebService server;

    static {
        server = WebService.start(0);
        System.setProperty("ifex.api", server.baseUrl());
    }

    @Before
    public void reseed() throws Exception {
        server.reset();
        // Each test starts with new request queues, as a new process would: a request whose answer
        // was left on an earlier test's looper would hold back later requests for the same URL.
        Field queue = MySingleton.class.getDeclaredField("mInstance");
        Field images = CustomVolleyRequest.class.getDeclaredField("customVolleyRequest");
        queue.setAccessible(true);
        images.setAccessible(true);
        if (queue.get(null) != null) ((MySingleton) queue.get(null)).getRequestQueue().stop();
        queue.set(null, null);
        images.set(null, null);
    }

    /** Runs the main looper until cond holds (Volley answers arrive on it), for at most 10 s. */
    protected static void until(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }

    /** The app's local database. */
    protected static SQLiteDatabase db() {
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);
    }

    /** Stores a role in NIPM_db as the sign-in screens do: table user_id, admin_id or ex_id. */
    protected static void role(String table, String id) {
        SQLiteDatabase db = db();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + "(id varchar);");
        db.execSQL("INSERT INTO " + table + " VALUES(?);", new Object[]{id});
        db.close();
    }

    /** The class name of the screen an intent opens, or null. */
    protected static String screen(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The text of the TextView id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The visible texts under v, each followed by "|". */
    protected static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += text(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    /** Calls the stand-in directly, to read what it holds. */
    protected static JSONObject call(String name, String body) throws Exception {
        return new JSONObject(server.handle(name, body));
    }
}
