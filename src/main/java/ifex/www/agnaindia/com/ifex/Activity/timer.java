/*
 * Shows a countdown to a fixed event start time or, once that time or the event day has come, a
 * status message instead, and routes the user onward when they tap the events area or swipe up.
 * onCreate compares the current day and minute against fixed dates to choose between the message
 * and start_timer, whose CountDownTimer rewrites the day, hour, minute and second fields once a
 * second. Routing runs checkuserdb, checkadmindb and checkexhidb in that order against tables in
 * the local NIPM_db database. It opens the screen tied to the first table that has a row, or
 * verify_id when none does.
 */
package ifex.www.agnaindia.com.ifex.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.pwittchen.swipe.library.rx2.Swipe;
import com.github.pwittchen.swipe.library.rx2.SwipeListener;

import ifex.www.agnaindia.com.ifex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class timer extends AppCompatActivity implements View.OnClickListener {

    TextView days,hours,minutes,seconds,event_title,event_msg;
    LinearLayout cl_events,hms,li_days;
    ImageView up_img;
    RelativeLayout swip_up;

    /**
     * Epoch milliseconds of the start time parsed in start_timer; diff is this minus startTime and
     * sets the countdown length.
     */
    long milliseconds;
    private Swipe swipe;

    /**
     * Set from the first column of the first row of whichever table the routing found; it is only
     * written in this class.
     */
    String user_id;

    long startTime;
    long diff;

    /**
     * Kept in a field so onDestroy can cancel it.
     */
    CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        days = findViewById(R.id.days);
        hours = findViewById(R.id.hours);
        minutes = findViewById(R.id.minutes);
        seconds = findViewById(R.id.seconds);
        cl_events = findViewById(R.id.cl_events);
        up_img = findViewById(R.id.up_img);
        event_msg = findViewById(R.id.event_msg);
        li_days = findViewById(R.id.li_days);
        hms= findViewById(R.id.hms);
        event_title = findViewById(R.id.event_title);
        swip_up = findViewById(R.id.swip_up);

        // Moves up_img from its own position upward by 30% of its own height.
        TranslateAnimation animate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                -0.3f
        );
        animate.setDuration(500);
        // With REVERSE each repeat plays the move backward, so the arrow bobs up and down, 500 ms
        // each way, for 1000 repeats.
        animate.setRepeatCount(1000);
        animate.setRepeatMode(Animation.REVERSE);
        up_img.startAnimation(animate);

        // The countdown views are shown by default, and the branches below hide them when a
        // message should show instead.
        li_days.setVisibility(View.VISIBLE);
        hms.setVisibility(View.VISIBLE);
        event_title.setVisibility(View.VISIBLE);


        cl_events.setOnClickListener(this);

        //Comparing dates
        try {
            Calendar cal = Calendar.getInstance();
            // The day-only format serves the whole-day comparisons and the minute format serves
            // the start time; formatting now and parsing it back drops the finer parts, so equals
            // can match exactly.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat sdf_time = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            String c_date = sdf.format(cal.getTime());
            String c_date_time = sdf_time.format(cal.getTime());
            Date strDate = sdf.parse(c_date);
            Date firstDate = sdf.parse("17-11-2018");
            Date startDate = sdf.parse("17-11-2018");
            Date compareFromTime= sdf_time.parse(c_date_time);
            Date st = sdf_time.parse("16-11-2018 09:30");

            // Order matters: the whole-day checks run first, so on the event day and after it the
            // message shows whatever the time is; only before that day do the minute checks and
            // the timer apply.
            if (strDate.equals(firstDate)) {
                li_days.setVisibility(View.GONE);
                hms.setVisibility(View.GONE);
                event_title.setVisibility(View.GONE);
                event_msg.setVisibility(View.VISIBLE);

                event_msg.setText("Event's Started.");
            } else if (strDate.after(firstDate)) {
                //Date after Event Start Date
                //Expired or Event over
                li_days.setVisibility(View.GONE);
                hms.setVisibility(View.GONE);
                event_title.setVisibility(View.GONE);
                event_msg.setVisibility(View.VISIBLE);
                event_msg.setText("Event's End's with Happy Moments.");
            } else if(compareFromTime.after(st)){
                li_days.setVisibility(View.GONE);
                hms.setVisibility(View.GONE);
                event_title.setVisibility(View.GONE);
                event_msg.setVisibility(View.VISIBLE);

                event_msg.setText("Event's Started.");

            }else if(compareFromTime.equals(st))
            {
                li_days.setVisibility(View.GONE);
                hms.setVisibility(View.GONE);
                event_title.setVisibility(View.GONE);
                event_msg.setVisibility(View.VISIBLE);

                event_msg.setText("Event's Started.");
            }
            else if (strDate.equals(startDate)) {
                //Date equals to Event Start Date
               start_timer();
            } else if (strDate.before(startDate)) {
               start_timer();

            }

        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        //Swipe Action for Next Screen
        swipe = new Swipe();
        // Only the upward swipe does anything; it runs the same routing as a tap on cl_events.
        swipe.setListener(new SwipeListener() {
            @Override
            public void onSwipingLeft(final MotionEvent event) {

            }

            @Override
            public boolean onSwipedLeft(final MotionEvent event) {
                return false;
            }

            @Override
            public void onSwipingRight(final MotionEvent event) {

            }

            @Override
            public boolean onSwipedRight(final MotionEvent event) {
                return false;
            }

            @Override
            public void onSwipingUp(final MotionEvent event) {

            }

            @Override
            public boolean onSwipedUp(final MotionEvent event) {
                checkuserdb();

                return false;
            }

            @Override
            public void onSwipingDown(final MotionEvent event) {

            }

            @Override
            public boolean onSwipedDown(final MotionEvent event) {
                return false;
            }
        });
        
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to Swipe first, and the normal view dispatch runs only when Swipe
        // returns false, so taps such as the one on cl_events still reach their views in that
        // case.
        return swipe.dispatchTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cl_events:
                checkuserdb();
                break;
        }
    }

    /**
     * First routing step: when user_id has a row, opens Events with name "day1". An empty table or
     * any error, such as a missing table, falls through to checkadmindb in the same way.
     */
    public  void checkuserdb() {
        SQLiteDatabase db = openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);
        String Qry = "SELECT * FROM user_id";
        try {
            Cursor cursor = db.rawQuery(Qry, null);
            if (cursor.moveToFirst()) {
                // Only the first row is read, even if the table holds several.
                user_id = cursor.getString(0);
                Intent i = new Intent(this, Events.class);
                i.putExtra("name", "day1");
                startActivity(i);
            } else {
                checkadmindb();
            }
            cursor.close();
        }catch (Exception exception){
            exception.getStackTrace();
            checkadmindb();
        }
        db.close();
    }

    /**
     * Second routing step: a row in admin_id opens Admin_dash; an empty table or an error goes on
     * to checkexhidb.
     */
    public void checkadmindb() {
        SQLiteDatabase db = openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);
        String quy_adm = "SELECT * FROM admin_id";
        try {
            Cursor cr = db.rawQuery(quy_adm, null);
            if (cr.moveToFirst()) {
                user_id = cr.getString(0);
                startActivity(new Intent(this,Admin_dash.class));
            } else {
                checkexhidb();
            }
            cr.close();
        }catch (Exception e){
            e.getStackTrace();
            checkexhidb();
        }
        db.close();
    }

    /**
     * Last routing step: a row in ex_id opens ex_scanner; an empty table or an error opens
     * verify_id so an id can be entered.
     */
    public void checkexhidb() {
        SQLiteDatabase db = openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);
        String quy_exc = "SELECT * FROM ex_id";
        try {
            Cursor cur = db.rawQuery(quy_exc, null);
            if (cur.moveToFirst()) {
                user_id = cur.getString(0);
                startActivity(new Intent(this,ex_scanner.class));
            } else {
                startActivity(new Intent(this, verify_id.class));
            }
            cur.close();
        }catch (Exception except){
            except.getStackTrace();
            startActivity(new Intent(this, verify_id.class));
        }
        db.close();
    }

    /**
     * Counts down from now to a fixed start time, ticking once a second, and swaps in the started
     * message when the count ends.
     */
    public void start_timer(){

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy, HH:mm:ss");
        // Strict parsing makes an out-of-range field throw instead of rolling over into the next
        // unit.
        sdf.setLenient(false);
        try {
            milliseconds = sdf.parse("016.11.2018, 09:30:00").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        startTime = System.currentTimeMillis();
        diff = milliseconds - startTime;

        mCountDownTimer = new CountDownTimer(diff, 1000) {

            public void onTick(long millisUntilFinished) {
                // Splits the remaining whole seconds into units; for example 93,784,000 ms gives
                // 93784 s, which is 1 day, 2 hours, 3 minutes and 4 seconds.
                Long difference = millisUntilFinished/1000;

                Long finalDay = difference / 86400;
                String ddays = String.format("%d", finalDay);
                days.setText(ddays);

                Long finalHour = difference % 86400 / 3600;
                String hhour = String.format("%d", finalHour);
                hours.setText(hhour);

                Long finalMinute = difference % 86400 % 3600 / 60;
                String mminute = String.format("%d", finalMinute);
                minutes.setText(mminute);

                Long finalSecond = difference % 86400 % 3600 % 60;
                String ssecond = String.format("%d", finalSecond);
                seconds.setText(ssecond);

                // Compares the rendered text, so this fires on a tick where all four units are
                // zero, meaning less than one whole second is left.
                if(days.getText().toString().equals("0") && hours.getText().toString().equals("0") && minutes.getText().toString().equals("0") && seconds.getText().toString().equals("0")){

                    li_days.setVisibility(View.GONE);
                    hms.setVisibility(View.GONE);
                    event_title.setVisibility(View.GONE);
                    event_msg.setVisibility(View.VISIBLE);
                    event_msg.setText("Event's Started.");
                }

            }

            // Shows the same message, which also covers the case where no all-zero tick arrives
            // before the end.
            public void onFinish() {
                //countdown complete
                li_days.setVisibility(View.GONE);
                hms.setVisibility(View.GONE);
                event_title.setVisibility(View.GONE);
                event_msg.setVisibility(View.VISIBLE);
                event_msg.setText("Event's Started.");
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reopens MainActivity with CLEAR_TOP, so any activities above an existing MainActivity
        // are cleared, and passes EXIT=true for that screen to read.
        Intent a = new Intent(getApplicationContext(), MainActivity.class);
        a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        a.putExtra("EXIT", true);
        startActivity(a);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops ticks from writing to the views of a destroyed activity; the field is null when
        // start_timer never ran.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
