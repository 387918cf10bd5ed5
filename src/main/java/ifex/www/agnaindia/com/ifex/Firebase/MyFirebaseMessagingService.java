/*
 * Turns each incoming push message into a system notification and keeps the latest registration
 * token. onMessageReceived reads the notification title and body, checks the local NIPM_db user_id
 * table to pick the screen to open, then posts the notification with a back stack built around
 * Events. onNewToken writes the token into private shared preferences for other code to read.
 */
package ifex.www.agnaindia.com.ifex.Firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ifex.www.agnaindia.com.ifex.Activity.Admin_dash;
import ifex.www.agnaindia.com.ifex.Activity.Events;
import ifex.www.agnaindia.com.ifex.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    String user_id;
    Intent intent;
    SQLiteDatabase db;

    @Override
    public void onNewToken(String token) {
        // apply() writes asynchronously, and a later token simply overwrites the previous value
        // under the same key.
        getSharedPreferences(getString(R.string.FCM_PRE), MODE_PRIVATE).edit().putString(getString(R.string.FCM_TOKEN), token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String message = remoteMessage.getNotification().getTitle();
        String message2 = remoteMessage.getNotification().getBody();
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int notificationId = 0, currentapiVersion = 0;
        Notification.Builder builder;

        currentapiVersion = Build.VERSION.SDK_INT;

        // A row in user_id selects Events with extra "dash" = "5". No row, or any failure such as
        // the table not existing yet, falls back to Admin_dash.
        db = openOrCreateDatabase("NIPM_db", MODE_PRIVATE, null);
        try {
            Cursor curs = db.rawQuery("SELECT * FROM user_id", null);
            if (curs.moveToFirst()) {
                user_id = curs.getString(0);
                intent = new Intent(this, Events.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("dash", "5");
            } else {
                intent = new Intent(this, Admin_dash.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            curs.close();
        } catch (Exception e) {
            e.getStackTrace();
            intent = new Intent(this, Admin_dash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        db.close();

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // The parent activities declared for Events are pushed beneath the chosen intent, so Back
        // from the opened screen walks that parent chain, even when the target is Admin_dash.
        stackBuilder.addParentStack(Events.class);
        stackBuilder.addNextIntent(intent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // on every message.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        // The vibration pattern alternates wait and vibrate durations in milliseconds: wait 1 s,
        // vibrate 1 s, wait 1 s, and so on.
        builder = new Notification.Builder(this).setAutoCancel(true)
                .setSmallIcon(R.drawable.logo)
                .setTicker(message)/*Set Ticker Message */
                .setWhen(0)
                .setContentIntent(pendingIntent)
                .setContentTitle(message)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo))
                .setContentText(message2)
                .setLights(Color.BLUE, 3000, 3000)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setSound(defaultSoundUri);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The id is always 0, so each new message replaces a notification that is still showing
        // rather than adding another.
        notificationManager.notify(notificationId, builder.build());
    }
}
