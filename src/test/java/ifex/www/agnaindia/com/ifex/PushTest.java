/*
 * Tests the visitor's notification list and the handling of an incoming push under Robolectric.
 * The first test seeds one notification in two places: through the stub service's
 * push_notification call and as an unread row in the app's local notification table. It then opens
 * Events on its notifications tab, checks the row and checks that a tap stores the row as read.
 * The second test passes the same RemoteMessage to MyFirebaseMessagingService twice, first with no
 * role set in the test and then with a visitor id stored. After each message it checks which
 * screen the posted notification opens.
 */
package ifex.www.agnaindia.com.ifex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ifex.www.agnaindia.com.ifex.Activity.Admin_dash;
import ifex.www.agnaindia.com.ifex.Activity.Events;
import ifex.www.agnaindia.com.ifex.Firebase.MyFirebaseMessagingService;

/** The visitor's notification log and an incoming push. */
public class PushTest extends AppTest {

    /** The screen a tap on n opens: the last intent of its stack. */
    private static Intent opened(Notification n) {
        // The shadow PendingIntent keeps the intents it was built from. When the tap opens a stack
        // of screens, the last intent is the screen shown on top, so that is the one returned.
        Intent[] saved = shadowOf(n.contentIntent).getSavedIntents();
        return saved[saved.length - 1];
    }

    @Test
    public void visitorLogListedAndATapMarksOneRead() throws Exception {
        role("user_id", "V100");
        call("push_notification", "{\"title\":\"Welcome\",\"msg\":\"Registration opens at 8\"}");
        // The date comes from the service's push_log so that the local row carries the same date
        // the server gave the message. The status query after the tap also looks the row up by
        // this date.
        String date = call("push_log", "{}").getJSONArray("data").getJSONObject(0).getString("date");
        SQLiteDatabase db = db();
        // CREATE IF NOT EXISTS lets the insert work whether or not the app has already made the
        // table. Status "0" marks the row unread, and a tap is expected to turn it into "1".
        db.execSQL("CREATE TABLE IF NOT EXISTS notification(title varchar,msg varchar,date varchar,status varchar);");
        db.execSQL("INSERT INTO notification VALUES(?,?,?,?);", new Object[]{"Welcome", "Registration opens at 8", date, "0"});
        db.close();

        // The dash extra "5" selects the user_notification fragment, the same mapping SignInTest
        // checks.
        Events a = Robolectric.buildActivity(Events.class, new Intent().putExtra("dash", "5")).setup().get();
        // The list fills in asynchronously, so the test waits until the view exists and holds
        // exactly the one seeded row.
        until(() -> a.findViewById(R.id.n_list) != null && ((RecyclerView) a.findViewById(R.id.n_list)).getChildCount() == 1);
        View row = ((RecyclerView) a.findViewById(R.id.n_list)).getChildAt(0);
        assertEquals("Welcome|Registration opens at 8|" + date,
                text(row, R.id.ques) + "|" + text(row, R.id.msg) + "|" + text(row, R.id.date));

        // The database was closed after seeding, so it is reopened here to read back the status
        // written by the click handler.
        row.findViewById(R.id.li).performClick();
        db = db();
        Cursor c = db.rawQuery("SELECT status FROM notification WHERE date=?", new String[]{date});
        c.moveToFirst();
        assertEquals("1", c.getString(0));
        c.close();
        db.close();
    }

    @Test
    public void incomingPushOpensAdminDashOrVisitorNotifications() throws Exception {
        // create() runs the service's onCreate, so onMessageReceived can be called directly
        // without binding or starting the service.
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle b = new Bundle();
        // These gcm.n keys are how RemoteMessage reads a notification payload (enable flag, title,
        // body) out of its bundle. Without them getNotification() would have no title or body to
        // show.
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", "Session moved");
        b.putString("gcm.n.body", "The panel starts at 3 PM");

        // With no visitor id stored in this test, the notification's tap target is Admin_dash.
        fcm.onMessageReceived(new RemoteMessage(b));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Session moved|The panel starts at 3 PM", n.extras.getCharSequence(Notification.EXTRA_TITLE)
                + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals(Admin_dash.class.getName(), opened(n).getComponent().getClassName());

        // Once a visitor id is stored, the same message routes to Events with dash "5", which
        // opens the visitor's notification tab.
        role("user_id", "V100");
        fcm.onMessageReceived(new RemoteMessage(b));
        n = shadowOf(nm).getAllNotifications().get(0);
        Intent open = opened(n);
        assertEquals(Events.class.getName(), open.getComponent().getClassName());
        assertEquals("5", open.getStringExtra("dash"));
    }
}
