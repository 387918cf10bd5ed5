/*
 * Loads the event programme from a remote service and shows, in a vertical RecyclerView, only the
 * events whose raw date string matches one fixed date literal. onActivityCreated reads a stored
 * visitor id from a local SQLite table, checks connectivity with isNetworkAvailable, and then
 * calls getData when a row exists or getData1 otherwise. Both request methods post to the same
 * endpoint through the app's Volley queue and parse the reply the same way. Each refills
 * event_lists and the static speaker_lists before attaching an event_adapter. The progress bar,
 * list and error views are looked up in the host activity's view tree, so those ids must resolve
 * there when onActivityCreated runs.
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
import android.util.Log;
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
import ifex.www.agnaindia.com.ifex.adapter.event_adapter;
import ifex.www.agnaindia.com.ifex.config.event_config;
import ifex.www.agnaindia.com.ifex.list.event_list;
import ifex.www.agnaindia.com.ifex.list.speaker_list;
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

public class Day1 extends Fragment {
    ProgressBar pb;
    TextView  err;
    RecyclerView recyclerView;
    /**
     * Visitor id taken from the first column of the first row in the local user_id table, or the
     * literal text "null" when the table is empty or cannot be read; only getData sends it, as
     * visitor_id.
     */
    String user_id;
    List<event_list> event_lists;
    /**
     * Public and static, so one list is shared by every instance of this fragment; it is replaced
     * with a new empty list on each onActivityCreated and cleared again at the start of each
     * response, and it gathers the speakers of every returned event, not only the displayed ones.
     */
    public static List<speaker_list> speaker_lists;
    /**
     * Handle to the local NIPM_db database, opened and closed within onActivityCreated only.
     */
    SQLiteDatabase db;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_day1, container, false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity rather than the inflated fragment view, so these
        // ids must exist in the activity's current view hierarchy or the calls below fail on null.
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.e_list);
        pb = (ProgressBar) getActivity().findViewById(R.id.pb);
        err = (TextView) getActivity().findViewById(R.id.err);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager ll=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(ll);
        event_lists = new ArrayList<>();
        speaker_lists = new ArrayList<>();
        // Creates the database file if it is absent; if the user_id table does not exist, the
        // query throws and control lands in the catch branch, which falls back to the anonymous
        // request.
        db = getActivity().openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);
        try{
            Cursor cursor=db.rawQuery("SELECT * FROM user_id",null);
            // A row means a stored visitor, so the request carrying visitor_id is sent; only
            // column 0 of the first row is used, and any further rows are ignored.
            if(cursor.moveToFirst()){
                user_id = cursor.getString(0);
                if(isNetworkAvailable()) {
                    try {
                        getData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Without a connection no request is made; the spinner and list are hidden and
                    // the message takes their place.
                    pb.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    err.setVisibility(View.VISIBLE);
                    err.setText("No Network Connection");
                }
            }else {
                // No stored row: the id becomes the text "null" and getData1 is used, which posts
                // an empty body instead.
                user_id = "null";
                if(isNetworkAvailable()) {
                    try {
                        getData1();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    pb.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    err.setVisibility(View.VISIBLE);
                    err.setText("No Network Connection");
                }
            }
            cursor.close();
        }
        catch (Exception e){
            // Any failure while querying the table is handled like an empty table, so the fragment
            // still loads the anonymous programme.
            e.getStackTrace();
            user_id = "null";
            if(isNetworkAvailable()) {
                try {
                    getData1();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }else {
                pb.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                err.setVisibility(View.VISIBLE);
                err.setText("No Network Connection");
            }
        }
        // Closed on every path; the Volley callbacks never use db, so closing it before they run
        // does not affect them.
        db.close();
    }
    /**
     * Posts visitor_id set to user_id and admin set to "0", shows the spinner and queues the
     * request; the reply arrives later on the listener, so this method returns before anything is
     * displayed.
     */
    private void getData() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("visitor_id",user_id);
        jsonObject.put("admin","0");
        pb.setVisibility(View.VISIBLE);
        err.setVisibility(View.GONE);
        final Calendar c = Calendar.getInstance();
        Log.e("Day1",event_config.DATA_URL+" "+jsonObject);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, event_config.DATA_URL, jsonObject,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("Day1","response "+response);
                        try {
                            // Both lists are cleared before parsing so a repeated response
                            // replaces rather than appends entries; the adapter below wraps
                            // event_lists itself.
                            event_lists.clear();
                            speaker_lists.clear();
                            // Only the first element of the reply array is read; an empty array
                            // throws JSONException, which the handler below meets by hiding the
                            // spinner.
                            JSONObject jsonObject1 = response.getJSONObject(0);
                            // A status of "1" means success for this endpoint; any other value
                            // hides the list and shows the no-events text instead.
                            if(jsonObject1.getString("status").equals("1")){
                                JSONArray j_obj = jsonObject1.getJSONArray("data");
                                for(int i=0;i<j_obj.length();i++){
                                    JSONObject obj = j_obj.getJSONObject(i);

                                    // Convert the event date from yyyy-MM-dd to dd-MM-yyyy
                                    String date=obj.getString("date");
                                    // formatter1 reads the server string in the device's default
                                    // time zone, and formatter2 writes the same instant back out,
                                    // so only the field order changes in the string the list rows
                                    // receive.
                                    SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");

                                    Date myDatee = formatter1.parse(date);
                                    SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MM-yyyy");
                                    formatter2.parse(formatter2.format(c.getTime()));
                                    String strDate = formatter2.format(myDatee);

                                    formatter2.parse(strDate);

                                    // Every item becomes an event_list even when the date check
                                    // below later drops it.
                                    event_list elist = new event_list();
                                    elist.setEvents_date(strDate);
                                    // Event fields come from a nested object that is also keyed
                                    // "data", inside each item of the outer data array.
                                    JSONObject obj1 = obj.getJSONObject("data");
                                    elist.setId(obj1.getString("id"));
                                    elist.setEvent_name(obj1.getString("name"));
                                    elist.setEvent_stime(obj1.getString("s_time"));
                                    elist.setEvent_etime(obj1.getString("e_time"));
                                    elist.setE_pic(obj1.getString("img"));
                                    elist.setEvent_status(obj1.getString("status"));
                                    elist.setEvent_sname(obj1.getString("event_status"));
                                    // Speakers are collected before the date check, so
                                    // speaker_lists can hold entries for events that are never
                                    // displayed.
                                    JSONArray jsonArray = obj1.getJSONArray("speaker");
                                    for(int j=0;j<jsonArray.length();j++){
                                        speaker_list m_list=new speaker_list();
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                        m_list.setSpk_id(jsonObject2.getString("id"));
                                        m_list.setSpk_name(jsonObject2.getString("name"));
                                        m_list.setSpk_title(jsonObject2.getString("title"));
                                        m_list.setCompany(jsonObject2.getString("company"));
                                        m_list.setSpk_img(jsonObject2.getString("img"));
                                        m_list.setRating(jsonObject2.getString("rating"));
                                        m_list.setSpk_names(jsonObject2.getString("speaker_name"));
                                        m_list.setRating_one(jsonObject2.getString("ratingone"));
                                        m_list.setRating_two(jsonObject2.getString("ratingtwo"));
                                        m_list.setRating_three(jsonObject2.getString("ratingthree"));
                                        m_list.setRating_four(jsonObject2.getString("ratingfour"));
                                        m_list.setReview(jsonObject2.getString("review"));
                                        m_list.setEvents_name(jsonObject2.getString("event_name"));
                                        m_list.setE_id(jsonObject2.getString("event_id"));
                                        speaker_lists.add(m_list);
                                    }
                                    // The check compares the raw server string, not strDate, so
                                    // the value must match the literal exactly in yyyy-MM-dd form,
                                    // zero padding included; items that fail are parsed but not
                                    // shown.
                                    if(obj.getString("date").equals("2018-11-16")) {
                                        event_lists.add(elist);
                                    }
                                }
                                pb.setVisibility(View.GONE);
                                // If no item matched, an adapter over an empty list is still
                                // attached, and the error text stays hidden because the request
                                // step set it to GONE.
                                event_adapter adapter = new event_adapter(event_lists, getActivity(),"day1");
                                recyclerView.setAdapter(adapter);
                            }else{
                                pb.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                err.setVisibility(View.VISIBLE);
                                err.setText("No Event's Today");
                            }

                        } catch (JSONException e) {
                            // A missing key in any item stops the whole loop, so no adapter is
                            // attached even when earlier items parsed.
                            e.printStackTrace();
                            pb.setVisibility(View.GONE);

                        } catch (ParseException e) {
                            // A date that does not match yyyy-MM-dd also stops the loop here,
                            // before any adapter is attached.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server failures, timeouts included, show this message; the list
                // keeps whatever visibility it had.
                pb.setVisibility(View.GONE);
                err.setVisibility(View.VISIBLE);
                err.setText("We are getting trouble to reach you");
            }
        });

        // Timeout of 120000 ms (two minutes) with zero retries, so a slow reply fails after one
        // attempt instead of being resent; the backoff multiplier has no effect when there are no
        // retries.
        request.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Added to the app-wide queue from MySingleton; Volley runs the listeners later on the
        // main thread, where they update the views directly.
        MySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }
    /**
     * Same endpoint and parsing as getData, but the POST body is an empty JSON object; used when
     * no visitor id is stored. Both listeners must be changed together if the response format
     * changes.
     */
    private void getData1() throws JSONException {
        JSONObject jsonObject1 = new JSONObject();
        pb.setVisibility(View.VISIBLE);
        err.setVisibility(View.GONE);
        final Calendar cc = Calendar.getInstance();
        JsonArrayRequest request1 = new JsonArrayRequest(Request.Method.POST, event_config.DATA_URL, jsonObject1,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            event_lists.clear();
                            speaker_lists.clear();
                            JSONObject jsonObject1 = response.getJSONObject(0);
                            if(jsonObject1.getString("status").equals("1")){
                                JSONArray j_obj = jsonObject1.getJSONArray("data");
                                for(int i=0;i<j_obj.length();i++){
                                    JSONObject obj = j_obj.getJSONObject(i);

                                    // Convert the event date from yyyy-MM-dd to dd-MM-yyyy
                                    String date=obj.getString("date");
                                    SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");

                                    Date myDatee = formatter1.parse(date);
                                    SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MM-yyyy");
                                    formatter2.parse(formatter2.format(cc.getTime()));
                                    String strDate = formatter2.format(myDatee);

                                    formatter2.parse(strDate);

                                    event_list elist = new event_list();
                                    elist.setEvents_date(strDate);
                                    JSONObject obj1 = obj.getJSONObject("data");
                                    elist.setId(obj1.getString("id"));
                                    elist.setEvent_name(obj1.getString("name"));
                                    elist.setEvent_stime(obj1.getString("s_time"));
                                    elist.setEvent_etime(obj1.getString("e_time"));
                                    elist.setE_pic(obj1.getString("img"));
                                    elist.setEvent_status(obj1.getString("status"));
                                    elist.setEvent_sname(obj1.getString("event_status"));
                                    JSONArray jsonArray = obj1.getJSONArray("speaker");
                                    for(int j=0;j<jsonArray.length();j++){
                                        speaker_list m_list=new speaker_list();
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                        m_list.setSpk_id(jsonObject2.getString("id"));
                                        m_list.setSpk_name(jsonObject2.getString("name"));
                                        m_list.setSpk_title(jsonObject2.getString("title"));
                                        m_list.setCompany(jsonObject2.getString("company"));
                                        m_list.setSpk_img(jsonObject2.getString("img"));
                                        m_list.setRating(jsonObject2.getString("rating"));
                                        m_list.setSpk_names(jsonObject2.getString("speaker_name"));
                                        m_list.setRating_one(jsonObject2.getString("ratingone"));
                                        m_list.setRating_two(jsonObject2.getString("ratingtwo"));
                                        m_list.setRating_three(jsonObject2.getString("ratingthree"));
                                        m_list.setRating_four(jsonObject2.getString("ratingfour"));
                                        m_list.setReview(jsonObject2.getString("review"));
                                        m_list.setEvents_name(jsonObject2.getString("event_name"));
                                        m_list.setE_id(jsonObject2.getString("event_id"));
                                        speaker_lists.add(m_list);
                                    }
                                    if(obj.getString("date").equals("2018-11-16")) {
                                        event_lists.add(elist);
                                    }
                                }
                                pb.setVisibility(View.GONE);
                                event_adapter adapter = new event_adapter(event_lists, getActivity(),"day1");
                                recyclerView.setAdapter(adapter);
                            }else{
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.setVisibility(View.GONE);
                err.setVisibility(View.VISIBLE);
                err.setText("We are getting trouble to reach you");
            }
        });

        request1.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(getActivity()).addToRequestQueue(request1);
    }
    /**
     * Returns true only when the connectivity service exists and reports an active network that is
     * connected; a missing service or no active network gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
