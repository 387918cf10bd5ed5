/*
 * Shows the admin's list of events from the server and, while reading that answer, refills a local
 * SQLite table with each event's speakers. When the host activity is created, the fragment binds
 * its views and checks connectivity through isNetworkAvailable. If a network is up, it queues one
 * POST through getData; otherwise it shows a no-network message. It then calls createdb, which
 * leaves speaker_list empty, so the response handler that runs later writes every speaker into a
 * freshly emptied table. The parsed events collect in event_lists, and a new admin_event_adapter
 * shows them in the RecyclerView.
 */
package ifex.www.agnaindia.com.ifex.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.adapter.admin_event_adapter;
import ifex.www.agnaindia.com.ifex.config.event_config;
import ifex.www.agnaindia.com.ifex.list.event_list;
import ifex.www.agnaindia.com.ifex.volley.MySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class admin_event extends Fragment{
    RecyclerView recyclerView;
    /**
     * Holds one event_list per entry of the server's data array; it is cleared at the start of
     * each response so a repeated answer does not add duplicates.
     */
    List<event_list> event_lists;
    ProgressBar pb;
    /**
     * Opened and closed around each use rather than kept open: createdb closes it before
     * returning, and the response loop reopens it for every single speaker insert.
     */
    SQLiteDatabase db;
    TextView err;
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_admin_event, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity, not the inflated fragment view, so these ids must
        // exist in the activity's current view hierarchy.
        recyclerView =getActivity().findViewById(R.id.e_list);
        pb =getActivity().findViewById(R.id.pb);
        err =getActivity().findViewById(R.id.err);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        event_lists = new ArrayList<>();
        if (isNetworkAvailable()) {
            // A JSONException here can only come from building the request body; network failures
            // arrive later in the error listener.
            try {
                getData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            pb.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            err.setVisibility(View.VISIBLE);
            err.setText("No Network Connection");
        }
         // This runs after getData has only queued the request, so the table is reset before the
         // answer is parsed; it also runs when offline, clearing stored speakers even though none
         // are fetched.
         createdb();
    }

    /**
     * Leaves speaker_list existing and empty. With rows present, say 12, the table is dropped and
     * recreated with no rows; with zero rows it is only created if absent; if the SELECT throws,
     * as when the table does not exist yet, the catch creates it. The column order id, spk_id,
     * name, title, img, rating must match the six positional values that the response handler
     * inserts.
     */
    public void createdb(){
        db=getActivity().openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);
        try {
            Cursor cursor=db.rawQuery("SELECT * FROM speaker_list",null);
            int count=cursor.getCount();
            if (count>0){
                db.execSQL("Drop table speaker_list");
                db.execSQL("CREATE TABLE IF NOT EXISTS speaker_list(id varchar,spk_id varchar,"
                        + "name varchar,title varchar,img varchar,rating varchar);");
            }else {
                db.execSQL("CREATE TABLE IF NOT EXISTS speaker_list(id varchar,spk_id varchar,"
                        + "name varchar,title varchar,img varchar,rating varchar);");
            }
            cursor.close();
        }catch (Exception e){
            e.getStackTrace();
            db.execSQL("CREATE TABLE IF NOT EXISTS speaker_list(id varchar,spk_id varchar,"
                    + "name varchar,title varchar,img varchar,rating varchar);");
        }
        db.close();
    }

    //    send to server
    private void getData() throws JSONException {
        // {"admin":"1"} is the only parameter, sent as the POST body of the JsonArrayRequest.
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("admin", "1");
        pb.setVisibility(View.VISIBLE);
        err.setVisibility(View.GONE);

            final Calendar calendar = Calendar.getInstance();
            JsonArrayRequest stringRequest = new JsonArrayRequest(Request.Method.POST, event_config.DATA_URL,
                    jsonBody,

                    new Response.Listener<JSONArray>() {
                        @SuppressLint("SimpleDateFormat")
                        @Override
                        public void onResponse(JSONArray response) {
                            // A screen left before the answer came has nothing to show it on.
                            if (getActivity() == null) return;
                            try {
                                event_lists.clear();
                                // The answer must be an array whose first element carries status
                                // and data; an empty array makes getJSONObject(0) throw, and the
                                // catch then only hides the progress bar.
                                JSONObject first = response.getJSONObject(0);
                                if (first.getString("status").equals("1")) {
                                    String event_date1;
                                    JSONArray jsonArray = first.getJSONArray("data");
                                    // Each item pairs a "date" string with a nested "data" object
                                    // that holds the event fields and its "speaker" array.
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jo1 = jsonArray.getJSONObject(i);
                                        String event_date = jo1.getString("date");
                                        // The server date in year-month-day order is rewritten as
                                        // day-month-year; a string that does not fit yyyy-MM-dd
                                        // throws ParseException, which ends the whole loop.
                                        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
                                        Date date = input.parse(event_date);
                                        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
                                        // Get Day's date
                                        event_date1 = output.format(date);
                                        SimpleDateFormat inputParser = new SimpleDateFormat("dd-MM-yyyy");
                                        inputParser.parse(output.format(calendar.getTime()));
                                        // Formatting the parsed event_date1 again with dd-MM-yyyy
                                        // gives back the same day-month-year text, which becomes
                                        // the date shown for the event.
                                        event_date = output.format(inputParser.parse(event_date1));
                                        event_list elist = new event_list();
                                        elist.setEvents_date(event_date);
                                        JSONObject jso = jo1.getJSONObject("data");
                                        elist.setId(jso.getString("id"));
                                        elist.setEvent_name(jso.getString("name"));
                                        elist.setEvent_stime(jso.getString("s_time"));
                                        elist.setEvent_etime(jso.getString("e_time"));
                                        elist.setE_pic(jso.getString("img"));
                                        elist.setEvent_status(jso.getString("status"));
                                        elist.setEvent_sname(jso.getString("event_status"));
                                        // store each speaker of the event in speaker_list
                                        JSONArray jsonArray1=jso.getJSONArray("speaker");
                                        // Every speaker row stores the event's own id in its first
                                        // column, which ties it to its event; the database is
                                        // opened and closed once per insert.
                                        for (int j=0;j<jsonArray1.length();j++) {
                                            JSONObject jo2 = jsonArray1.getJSONObject(j);
                                            String event_id = jso.getString("id");
                                            String speaker_id = jo2.getString("id");
                                            String speaker_name = jo2.getString("name");
                                            String speaker_title = jo2.getString("title");
                                            String speaker_img = jo2.getString("img");
                                            String rating = jo2.getString("rating");
                                            db = getActivity().openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);
                                            // The placeholders bind six values in the table's
                                            // column order; reordering either side puts data in
                                            // the wrong columns.
                                            db.execSQL("INSERT INTO speaker_list VALUES(?,?,?,?,?,?);",
                                                    new Object[]{event_id,
                                                    speaker_id,
                                                    speaker_name,
                                                    speaker_title,
                                                    speaker_img,
                                                    rating});
                                            db.close();
                                        }
                                        // The event is added only after all its speakers are
                                        // stored, so a JSONException inside the speaker array
                                        // drops that event and all later ones, while the speaker
                                        // rows already inserted stay in the table.
                                        event_lists.add(elist);
                                    }
                                    pb.setVisibility(View.GONE);
                                    // The adapter is attached only after every item has parsed, so
                                    // an error earlier in the loop attaches no new adapter.
                                    admin_event_adapter adapter = new admin_event_adapter(event_lists,  getActivity(),getActivity());
                                    recyclerView.setAdapter(adapter);
                                }else {
                                    pb.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                    err.setVisibility(View.VISIBLE);
                                    err.setText("No Event's Today");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                pb.setVisibility(View.GONE);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // Runs on network failure or timeout; unlike the offline path, it leaves
                        // the RecyclerView's visibility unchanged.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pb.setVisibility(View.GONE);
                            err.setVisibility(View.VISIBLE);
                            err.setText("We are getting trouble to reach you");
                        }
                    });
            // 120000 ms is a two-minute socket timeout; with zero retries the request is sent
            // once, so the backoff multiplier never takes effect.
            int MY_SOCKET_TIMEOUT_MS = 120000;

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    MY_SOCKET_TIMEOUT_MS,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            //adding the request to request queue
            MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);

    }


    /**
     * True only when a ConnectivityManager is returned and its active network exists and is
     * connected; a null manager or no active network gives false. It calls getActivity, so it
     * needs the fragment to be attached.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
