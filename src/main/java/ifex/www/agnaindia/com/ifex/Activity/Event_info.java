/*
 * Shows one conference session passed in through Intent extras, lists the speakers linked to it,
 * and lets a visitor share the session or rate it. onCreate reads the extras and sets which views
 * are visible. It then calls getdata(), which looks up a stored visitor id in a local SQLite table
 * and, when one exists, calls getrating() to ask the server for that visitor's earlier rating; the
 * reply comes back through onResponse and fills in the stars and the remembered feedback.
 * getevent() copies this session's speakers out of Day1's static list into the adapter. A star tap
 * stores the rating and opens the rate() dialog, whose submit posts through sendrating() and
 * reports the reply. The rating, feedback, comment, user_id and loading fields carry state between
 * these callbacks.
 */
package ifex.www.agnaindia.com.ifex.Activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.plus.PlusShare;

import ifex.www.agnaindia.com.ifex.Api;
import ifex.www.agnaindia.com.ifex.Fragment.Day1;
import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.adapter.speaker_adapter;
import ifex.www.agnaindia.com.ifex.interfaces.IAlertListener;
import ifex.www.agnaindia.com.ifex.interfaces.IServiceListener;
import ifex.www.agnaindia.com.ifex.list.speaker_list;
import ifex.www.agnaindia.com.ifex.service.JsonServiceHelper;
import ifex.www.agnaindia.com.ifex.service.alertdialog;
import ifex.www.agnaindia.com.ifex.volley.MySingleton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler for every button, as the listener for JsonServiceHelper replies,
 * and as the listener for alertdialog button taps.
 */
public class Event_info extends AppCompatActivity implements View.OnClickListener, IServiceListener, IAlertListener {

    RecyclerView spk_list;
    ImageView fb, gplus, linked, twitter, start1, start2, start3, start4, start5, questions;
    TextView event_name, speaker_list, date_time, spk, e_rating;
    View spk_v, e_view;
    LinearLayout rating_ly;
    /**
     * Most of these are set in onCreate from Intent extras. id is the event id matched against
     * speaker entries and sent to the server. tab and status steer navigation and visibility.
     * rating and rating_name are set by star taps. feedback and comment come from the server reply
     * or the dialog, and user_id comes from the local database.
     */
    String id, e_date, e_dtime, e_daten, tab, status, rating, rating_name, feedback, comment = "null", user_id;
    SQLiteDatabase db;
    Intent myIntent;
    String TAG = "Event_Info";
    /**
     * Static and replaced with a fresh list in every onCreate, so it only ever holds the speakers
     * of the session shown most recently.
     */
    public static List<speaker_list> speaker;

    /**
     * Built while the field is initialised, but it reports nowhere until setServiceListener(this)
     * runs in onCreate.
     */
    JsonServiceHelper serviceHelper = new JsonServiceHelper(this);
    alertdialog alert = new alertdialog(this);
    /**
     * Collects one " - name" line per matching speaker in getevent(). With two speakers A and B it
     * ends as " - A\n - B\n".
     */
    String sname = "";
    /**
     * Shared by getrating() and the event_rating branches of onResponse and onError, which dismiss
     * it. sendrating() uses its own local dialog instead.
     */
    ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Events");
        }

        fb = (ImageView) findViewById(R.id.fb);
        gplus = (ImageView) findViewById(R.id.gplus);
        linked = (ImageView) findViewById(R.id.linked);
        twitter = (ImageView) findViewById(R.id.twitter);
        speaker_list = (TextView) findViewById(R.id.speaker_list);
        event_name = (TextView) findViewById(R.id.event_name);
        date_time = (TextView) findViewById(R.id.date_time1);
        spk_list = (RecyclerView) findViewById(R.id.spk_list);
        rating_ly = (LinearLayout) findViewById(R.id.rating_ly);
        questions = (ImageView) findViewById(R.id.question);
        spk = (TextView) findViewById(R.id.spk);
        spk_v = findViewById(R.id.spk_v);

        e_rating = (TextView) findViewById(R.id.e_rating);
        e_view = findViewById(R.id.e_view);
        start1 = (ImageView) findViewById(R.id.start1);
        start2 = (ImageView) findViewById(R.id.start2);
        start3 = (ImageView) findViewById(R.id.start3);
        start4 = (ImageView) findViewById(R.id.start4);
        start5 = (ImageView) findViewById(R.id.start5);
        myIntent = getIntent();
        event_name.setText(myIntent.getStringExtra("e_name"));
        speaker_list.setText(myIntent.getStringExtra("e_list"));
        e_date = myIntent.getStringExtra("e_date");
        e_dtime = myIntent.getStringExtra("e_dtime");
        id = myIntent.getStringExtra("id");

        // For example, e_date "Day 1" and e_dtime "10:00" display as "Day 1, 10:00".
        e_daten = e_date + ", " + e_dtime;
        date_time.setText(e_daten);
        tab = myIntent.getStringExtra("tabname");
        status = myIntent.getStringExtra("status");
        fb.setOnClickListener(this);
        gplus.setOnClickListener(this);
        linked.setOnClickListener(this);
        twitter.setOnClickListener(this);
        spk_list.setHasFixedSize(true);
        speaker = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        spk_list.setLayoutManager(layoutManager);

        start1.setOnClickListener(this);
        start2.setOnClickListener(this);
        start3.setOnClickListener(this);
        start4.setOnClickListener(this);
        start5.setOnClickListener(this);
        questions.setOnClickListener(this);
        // Hidden at start, and getdata() hides it again when no visitor is stored.
        questions.setVisibility(View.GONE);
        // The status check below runs afterwards and sets spk_list in both of its branches, so
        // this id test has no lasting effect on the list's visibility.
        if (id.equals("1")) {
            spk_list.setVisibility(View.GONE);
        } else {
            spk_list.setVisibility(View.VISIBLE);
        }
        // A status of "0" hides the rating label, its divider and the speaker list. Any other
        // status shows all three. getevent() later reads spk_list's visibility to pick its layout.
        if (status.equals("0")) {
            e_rating.setVisibility(View.GONE);
            e_view.setVisibility(View.GONE);
            spk_list.setVisibility(View.GONE);
        }else {
            e_rating.setVisibility(View.VISIBLE);
            e_view.setVisibility(View.VISIBLE);
            spk_list.setVisibility(View.VISIBLE);
        }
        // Parses a fixed cut-off date so the rating row is shown once the current time is past it.
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
        Date date1 = null;
        try {
            date1 = dateFormat1.parse("18/05/2018");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        java.util.Date date = new java.util.Date();

        // getdata() sets rating_ly in both of its branches, so this date test only decides the
        // row's visibility when the user table query throws.
        if (date.after(date1)) {
            rating_ly.setVisibility(View.VISIBLE);
        }
        // Both listeners are registered before getdata(), because getdata() may start the rating
        // request whose reply must reach onResponse here.
        serviceHelper.setServiceListener(this);
        alert.setServiceListener(this);
        getdata();
        getevent();
    }

    /**
     * Filters Day1.speaker_lists down to the entries whose event id equals this session's id. Each
     * match is copied field by field into a new speaker_list, so the adapter holds its own
     * objects. The matches then decide which speaker and rating views are shown.
     */
    public void getevent() {

        // Day1.speaker_lists must already be filled; this method only reads it.
        for (int i = 0; i < Day1.speaker_lists.size(); i++) {
            speaker_list lists = Day1.speaker_lists.get(i);
            if (lists.getE_id().equals(id)) {
                speaker_list list = new speaker_list();

                list.setE_id(lists.getE_id());
                list.setSpk_id(lists.getSpk_id());
                list.setSpk_img(lists.getSpk_img());
                list.setSpk_name(lists.getSpk_name());
                list.setSpk_title(lists.getSpk_title());
                list.setRating(lists.getRating());
                list.setRating_one(lists.getRating_one());
                list.setRating_two(lists.getRating_two());
                list.setRating_three(lists.getRating_three());
                list.setRating_four(lists.getRating_four());
                list.setEvents_name(lists.getEvents_name());
                list.setReview(lists.getReview());

                // The list text takes its line from getSpk_names(), while the copied entry takes
                // getSpk_name(), so the two can show different text.
                sname = sname + " - " + lists.getSpk_names() + "\n";
                speaker.add(list);
            }

            speaker_list.setText(sname);
        }

        // With speakers present, the header, divider and name text are always shown. Whether the
        // rating label shows depends on spk_list's visibility, which was set from status in
        // onCreate.
        if (speaker.size() > 0) {
            // This branch is reached when status was "0". The rating label stays hidden even
            // though the adapter is still attached to the hidden list.
            if (spk_list.getVisibility() == View.GONE) {
                spk.setVisibility(View.VISIBLE);
                spk_v.setVisibility(View.VISIBLE);
                speaker_list.setVisibility(View.VISIBLE);
                e_rating.setVisibility(View.GONE);
                e_view.setVisibility(View.GONE);
                speaker_adapter adapter = new speaker_adapter(speaker, this, status);
                spk_list.setAdapter(adapter);
            } else {
                spk.setVisibility(View.VISIBLE);
                spk_v.setVisibility(View.VISIBLE);
                speaker_list.setVisibility(View.VISIBLE);
                e_rating.setVisibility(View.VISIBLE);
                e_view.setVisibility(View.VISIBLE);
                speaker_adapter adapter = new speaker_adapter(speaker, this, status);
                spk_list.setAdapter(adapter);
            }
        } else {
            spk.setVisibility(View.GONE);
            spk_v.setVisibility(View.GONE);
            speaker_list.setVisibility(View.GONE);
            e_rating.setVisibility(View.GONE);
            e_view.setVisibility(View.GONE);

        }

    }

    /**
     * Opens the app's private SQLite database and treats the first column of the first user_id row
     * as the visitor id. The presence of that row alone decides whether the rating row is shown
     * and whether the server is asked for an earlier rating.
     */
    public void getdata() {
        db = openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);
        try {
            // An exception here, for example when the table does not exist, is caught below. The
            // views then keep the state that onCreate gave them.
            Cursor c = db.rawQuery("SELECT * FROM user_id", null);
            if (c.moveToFirst()) {
                user_id = c.getString(0);
                // getrating() runs before getevent(), but its reply arrives asynchronously, so the
                // star drawables are filled in later by onResponse.
                rating_ly.setVisibility(View.VISIBLE);
                getrating();
            } else {
                rating_ly.setVisibility(View.GONE);
                questions.setVisibility(View.GONE);
            }
            c.close();
        } catch (Exception e) {
            e.getStackTrace();
        }
        // Closed whether or not the query succeeded, since the catch block does not return.
        db.close();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back navigation reopens the Events screen on the day this session came from and finishes
     * this activity. Only the tab values "day1" and "day2" are handled.
     */
    @Override
    public void onBackPressed() {
        if (tab.equals("day1")) {
            Intent intent = new Intent(this, Events.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("name", "day1");
            startActivity(intent);
            finish();

        } else if (tab.equals("day2")) {
            Intent intent = new Intent(this, Events.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("name", "day2");
            intent.putExtra("from", "user");
            startActivity(intent);
            finish();
        }
    }

    /**
     * Dispatches the share buttons, the question button and the five stars by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fb:
                // Plain-text share aimed at the Facebook app when it is installed; otherwise it
                // falls back to the web sharer.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBodyText = "  9th EDITION \n" +
                        "NATIONAL FOUNDARY CONCLAVE \n" +
                        "Theme: THE WAY FORWARD \n" +
                        "Event :" + event_name.getText().toString()
                        + "http://www.conference.example/";
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareBodyText));
                boolean facebookAppFound = false;
                // Flags 0 asks the PackageManager for every activity that can take this text
                // share. The loop stops at the first package name containing the Facebook app id.
                List<ResolveInfo> matches = getPackageManager().queryIntentActivities(sharingIntent, 0);
                for (ResolveInfo info : matches) {
                    // A match turns the share into an explicit intent for that component, so no
                    // chooser appears.
                    if (info.activityInfo.packageName.contains("com.facebook.katana")) {
                        ActivityInfo activity = info.activityInfo;
                        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        sharingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        sharingIntent.setComponent(name);
                        facebookAppFound = true;
                        break;

                    }
                }
                // The fallback replaces the intent entirely, so the event text is lost and only
                // the site link is passed to the web sharer.
                if (!facebookAppFound) {
                    String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=http://www.conference.example/";
                    sharingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                }
                startActivity(sharingIntent);
                break;
            // Builds the share intent with the Google+ PlusShare builder and starts it with
            // request code 0.
            case R.id.gplus:
                Intent shareIntent = new PlusShare.Builder(this)
                        .setType("text/plain")
                        .setText(" 9th EDITION \n" +
                                "NATIONAL FOUNDARY CONCLAVE \n" +
                                "Theme: THE WAY FORWARD \n" +
                                "Event :" + event_name.getText().toString())
                        .setContentUrl(Uri.parse("http://www.conference.example/"))
                        .getIntent();
                startActivityForResult(shareIntent, 0);
                break;
            // Same pattern as the first button: the share goes straight to a LinkedIn package when
            // one is installed, otherwise to the LinkedIn web share page with a toast.
            case R.id.linked:
                Intent sharingIntent1 = new Intent(Intent.ACTION_SEND);
                sharingIntent1.setType("text/plain");
                String shareBody = "9th EDITION \n" +
                        "NATIONAL FOUNDARY CONCLAVE \n" +
                        "Theme: THE WAY FORWARD \n" +
                        "Event :" + event_name.getText().toString()+"\n http://www.conference.example/";
                sharingIntent1.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                boolean found = false;
                List<ResolveInfo> resolveInfoList = this.getPackageManager().queryIntentActivities(sharingIntent1, 0);
                for (ResolveInfo info : resolveInfoList) {
                    // The package name is lowercased before the prefix test, so the match ignores
                    // case.
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.linkedin")) {
                        sharingIntent1.setPackage(info.activityInfo.packageName);
                        found = true;
                        break;
                    }
                }
                if (found) {
                    this.startActivity(sharingIntent1);
                } else {
                    String sharerUrl = "https://www.linkedin.com/shareArticle?mini=true&url=http://www.conference.example/";
                    sharingIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                    this.startActivity(sharingIntent1);
                    Toast.makeText(this, "LinkedIn app not Installed in your mobile", Toast.LENGTH_LONG).show();
                }
                break;
            // shareBody2 is used only for the web fallback in shareTwitter(); the app path builds
            // its own text.
            case R.id.twitter:
                // Uri.parse is concatenated through its toString(), which returns the string it
                // was given, so the link text ends up unchanged in the body.
                String shareBody2 = " 9th EDITION \n" +
                        "NATIONAL FOUNDARY CONCLAVE \n" +
                        "Theme: THE WAY FORWARD \n" +
                        "Event :" + event_name.getText().toString()+ Uri.parse("\n http://www.conference.example/");
                String imageUrl = "http://www.conference.example/logo.png";
                shareTwitter(shareBody2, imageUrl);
                break;
            // Passes the stored visitor id and this event id to the question screen. user_id is
            // still null when getdata() found no visitor row.
            case R.id.question:
                Intent intent = new Intent(this, question.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "user");
                intent.putExtra("userid", user_id);
                intent.putExtra("event_id", id);
                startActivity(intent);
                break;
            // Each star case fills stars 1 to n, empties the rest, stores n as a string with its
            // label, and then opens the rating dialog. For example, tapping the third star stores
            // rating "3" and the label "Good".
            case R.id.start1:
                start1.setImageDrawable(getDrawable(R.drawable.star));
                start2.setImageDrawable(getDrawable(R.drawable.star1));
                start3.setImageDrawable(getDrawable(R.drawable.star1));
                start4.setImageDrawable(getDrawable(R.drawable.star1));
                start5.setImageDrawable(getDrawable(R.drawable.star1));
                rating = "1";
                rating_name = "Normal";
                rate();
                break;
            case R.id.start2:
                start1.setImageDrawable(getDrawable(R.drawable.star));
                start2.setImageDrawable(getDrawable(R.drawable.star));
                start3.setImageDrawable(getDrawable(R.drawable.star1));
                start4.setImageDrawable(getDrawable(R.drawable.star1));
                start5.setImageDrawable(getDrawable(R.drawable.star1));
                rating = "2";
                rating_name = "Ok";
                rate();
                break;
            case R.id.start3:
                start1.setImageDrawable(getDrawable(R.drawable.star));
                start2.setImageDrawable(getDrawable(R.drawable.star));
                start3.setImageDrawable(getDrawable(R.drawable.star));
                start4.setImageDrawable(getDrawable(R.drawable.star1));
                start5.setImageDrawable(getDrawable(R.drawable.star1));
                rating = "3";
                rating_name = "Good";
                rate();
                break;
            case R.id.start4:
                start1.setImageDrawable(getDrawable(R.drawable.star));
                start2.setImageDrawable(getDrawable(R.drawable.star));
                start3.setImageDrawable(getDrawable(R.drawable.star));
                start4.setImageDrawable(getDrawable(R.drawable.star));
                start5.setImageDrawable(getDrawable(R.drawable.star1));
                rating = "4";
                rating_name = "Execellent";
                rate();
                break;
            case R.id.start5:
                start1.setImageDrawable(getDrawable(R.drawable.star));
                start2.setImageDrawable(getDrawable(R.drawable.star));
                start3.setImageDrawable(getDrawable(R.drawable.star));
                start4.setImageDrawable(getDrawable(R.drawable.star));
                start5.setImageDrawable(getDrawable(R.drawable.star));
                rating = "5";
                rating_name = "Awesome";
                rate();
                break;

        }
    }

    /**
     * Shows the rating dialog with the event name, the chosen label and any earlier comment.
     * Submit copies the typed text into feedback and posts it through sendrating(); close
     * dismisses the dialog without sending, though the stars stay as tapped.
     */
    public void rate() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View subview = inflater.inflate(R.layout.rating_page, null);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(subview);
        TextView e_name = (TextView) subview.findViewById(R.id.event_name);
        TextView rate = (TextView) subview.findViewById(R.id.rate);
        TextView feedback1 = (TextView) subview.findViewById(R.id.feedback);
        Button submit = (Button) subview.findViewById(R.id.submit);
        ImageView close = (ImageView) subview.findViewById(R.id.close);

        e_name.setText(event_name.getText().toString());
        rate.setText(rating_name);
        // comment starts as the text "null" and only changes when a server reply arrives.
        // org.json's getString returns a JSON null as the text "null", so that case also leaves
        // the box empty.
        if (!comment.equals("null")) {
            feedback1.setText(comment);
        }

        // The dialog is created before the listeners so both anonymous handlers can dismiss this
        // same instance.
        final AlertDialog alertDialog1 = alertDialog.create();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first. feedback1 is still readable after dismissal
                // because the view object stays in memory.
                alertDialog1.dismiss();
                feedback = feedback1.getText().toString();
                try {
                    sendrating();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
            }
        });
        alertDialog1.show();

    }

    /**
     * Failure dialog with a retry. It cannot be cancelled by tapping outside, so the user must
     * pick one button. Ok calls sendrating() again with the unchanged rating and feedback fields.
     */
    private void showMsg(String s) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(s);
        builder1.setCancelable(false);
        builder1.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // A retry that fails again reopens this same dialog through sendrating()'s error path, so
        // retries can repeat as long as the user presses Ok.
        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    sendrating();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Shows the server's message with a single Ok button that only dismisses. It is used for
     * successful replies.
     */
    private void showMssg(String s) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(s);
        builder1.setCancelable(false);
        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Posts the visitor id, event id, the last tapped rating and the feedback text to
     * Api.Event_rating as a JSON body. The rating field is only set by a star tap, because
     * onResponse stores the server rating in a local variable.
     */
    public void sendrating() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("visitor_id", user_id);
        params.put("event_id", id);
        params.put("rating", rating);
        // Android's org.json removes a key whose value is null, so visitor_id is left out of the
        // body when unset. feedback holds what was typed in the rating dialog.
        params.put("feedback", feedback);
        // A local dialog shadows the loading field. Both listeners below dismiss this one, not the
        // one used by getrating().
        final ProgressDialog loading = ProgressDialog.show(this, "", "Please wait...", false, false);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Api.Event_rating, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is dismissed before parsing, so it closes even when the reply
                        // has no message key.
                        loading.dismiss();
                        try {
                            showMssg(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply without a message key is treated like a network failure and
                            // offers a retry.
                            showMsg("Try Again !");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                showMsg("Try Again !");
            }
        });
        // Timeout 2 * 60 * 1000 = 120000 ms with 0 Volley retries, so a slow server gets one
        // attempt lasting up to two minutes before the error listener runs.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);

    }

    /**
     * Sends the event text to an installed Twitter app by explicit class name. When none is found,
     * it opens the web tweet page with shareBody2 URL-encoded into the text parameter and shows a
     * toast.
     */
    private void shareTwitter(String shareBody2, String imageUrl) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // This text carries no link. Only the fallback path uses shareBody2, which ends with the
        // site address.
        share.putExtra(Intent.EXTRA_TEXT, "  9th EDITION " +
                "NATIONAL FOUNDARY CONCLAVE,\n" +
                " Theme: THE WAY FORWARD \n " +
                "Event :" + event_name.getText().toString());

        share.setType("text/plain");

        //find all the apps handling this intent
        boolean found = false;
        PackageManager pm = getPackageManager();
        // MATCH_DEFAULT_ONLY limits the results to activities that accept CATEGORY_DEFAULT, the
        // ones an implicit startActivity could reach.
        List<ResolveInfo> activityList = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        for (final ResolveInfo app : activityList) {
            if ((app.activityInfo.packageName).startsWith("com.twitter.android")) {
                final ActivityInfo activity = app.activityInfo;
                found = true;
                share.setClassName(activity.packageName, activity.name);
                break;
            }
        }
        // The early return keeps the unmatched ACTION_SEND intent from also being started.
        if (!found) {
            Intent share1 = new Intent();
            share1.putExtra(Intent.EXTRA_TEXT, shareBody2);
            share1.setAction(Intent.ACTION_VIEW);
            // The body must be encoded because it holds spaces, a colon and newlines. For example,
            // "Event :A B" becomes "Event+%3AA+B".
            share1.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(shareBody2)));
            startActivity(share1);
            Toast.makeText(this, "Twitter app isn't found", Toast.LENGTH_LONG).show();
            return;
        }

        startActivity(share);
    }

    /**
     * URLEncoder's form encoding turns spaces into '+' and other reserved or non-ASCII characters
     * into %XX bytes of their UTF-8 form.
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run. The
            // empty result would leave the tweet text blank.
            Log.wtf(TAG, "UTF-8 should always be supported", e);
            return "";
        }
    }

    /**
     * Starts the lookup of this visitor's earlier rating for this event. The reply or failure
     * arrives with the tag event_rating, and both paths dismiss the loading dialog shown here.
     */
    public void getrating() {
        loading = ProgressDialog.show(this, "", "Please wait...", false, false);
        try {
            JSONObject params = new JSONObject();
            params.put("event_id", id);
            params.put("visitor_id", user_id);
            // The third argument is the tag that onResponse and onError switch on, so it must
            // match the case label there exactly.
            serviceHelper.JsonObjectRequest(Api.event_rating_list, params, "event_rating");
        } catch (JSONException e) {
            e.printStackTrace();
            // Dismissed here only when building the JSON fails, because no reply will follow to
            // close it.
            loading.dismiss();
        }
    }

    /**
     * Handles JsonServiceHelper replies by tag. Only event_rating is acted on; other tags fall
     * through without effect.
     */
    @Override
    public void onResponse(JSONObject response, String tag) {
        switch (tag) {
            case "event_rating":
                loading.dismiss();
                try {
                    // A status other than "1" is taken as no earlier rating, and the stars keep
                    // the drawables from the layout.
                    if (response.getString("status").equals("1")) {
                        JSONArray att_data = response.getJSONArray("data");
                        // Reads only the first entry. An empty data array makes getJSONObject
                        // throw, and the catch below swallows it.
                        JSONObject data_list = att_data.getJSONObject(0);
                        // This local shadows the rating field, so a rating loaded from the server
                        // is never resent by sendrating() unless a star is tapped.
                        String rating = data_list.getString("rating");
                        // The server feedback seeds both the text pre-filled into the rating
                        // dialog and the value sendrating() would post.
                        feedback = comment = data_list.getString("feedback");
                        // Only stars up to the stored value are set filled. The others keep
                        // whatever drawable they already show, and unexpected values change
                        // nothing.
                        switch (rating) {
                            case "1":
                                start1.setImageDrawable(getDrawable(R.drawable.star));
                                break;
                            case "2":
                                start1.setImageDrawable(getDrawable(R.drawable.star));
                                start2.setImageDrawable(getDrawable(R.drawable.star));
                                break;
                            case "3":
                                start1.setImageDrawable(getDrawable(R.drawable.star));
                                start2.setImageDrawable(getDrawable(R.drawable.star));
                                start3.setImageDrawable(getDrawable(R.drawable.star));
                                break;
                            case "4":
                                start1.setImageDrawable(getDrawable(R.drawable.star));
                                start2.setImageDrawable(getDrawable(R.drawable.star));
                                start3.setImageDrawable(getDrawable(R.drawable.star));
                                start4.setImageDrawable(getDrawable(R.drawable.star));
                                break;
                            case "5":
                                start1.setImageDrawable(getDrawable(R.drawable.star));
                                start2.setImageDrawable(getDrawable(R.drawable.star));
                                start3.setImageDrawable(getDrawable(R.drawable.star));
                                start4.setImageDrawable(getDrawable(R.drawable.star));
                                start5.setImageDrawable(getDrawable(R.drawable.star));
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Only event_rating failures are handled: the loading dialog from getrating() is closed and
     * the error text is logged.
     */
    @Override
    public void onError(String error, String tag) {
        switch (tag) {
            case "event_rating":
                loading.dismiss();
                Log.d(TAG, "Error: " + error);
                break;
        }
    }

    /**
     * Callback from the alertdialog helper. Both known tags simply dismiss the dialog, and any
     * other tag is ignored.
     */
    @Override
    public void onclick(DialogInterface dialog, String tag) {
        switch (tag) {
            case "Network":
                dialog.dismiss();
                break;
            case "serror":
                dialog.dismiss();
                break;
        }
    }
}
