/*
 * Loads the events of one conference day from a server and shows them in three collapsible lists,
 * grouped by each event's type field. onActivityCreated wires the views and reads a stored visitor
 * id from the local database. If the device is online, it then starts getData with that id, or
 * getData1 with an empty body when no id is found; offline it shows a message instead. Both
 * request methods run asynchronously through the Volley queue. Their response listeners clear and
 * refill event_lists, event_lists1, event_lists2 and the static speaker_lists, then attach
 * event_adapter instances to the matching RecyclerViews, while onClick expands or collapses the
 * section under each header and swaps its plus and minus icons.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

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

/**
 * Implements View.OnClickListener itself, so the single onClick below serves all three header rows
 * registered in onActivityCreated.
 */
public class day2 extends Fragment implements View.OnClickListener  {

    /**
     * The three RecyclerViews show events of type 1, 2 and 3, and each one pairs with the event
     * list in the same position on the next line.
     */
    RecyclerView recyclerView,recyclerView1,recyclerView2;
    List<event_list> event_lists,event_lists1,event_lists2;
    /**
     * Static, so one list is shared by every instance of this class. onActivityCreated replaces it
     * with a new list and each response clears it before refilling it with the speakers of every
     * event in the reply, not only those that pass the date filter.
     */
    public static List<speaker_list> speaker_lists;
    LinearLayout linearLayout1,linearLayout2,linearLayout3;
    /**
     * Assigned in onClick on each header click rather than in onActivityCreated, so they stay null
     * until the first click.
     */
    ExpandableRelativeLayout expandableLayout1,expandableLayout2,expandableLayout0;
    /**
     * Each plus and minus pair belongs to one header: plus and minus to lin1, plus1 and minus1 to
     * lin2, plus2 and minus2 to lin3.
     */
    ImageButton plus,plus1,plus2,minus,minus1,minus2;
    ProgressBar pb;
    TextView err;

    /**
     * Opened and closed within onActivityCreated; the response listeners never use it, so closing
     * it before the asynchronous requests finish does not affect them.
     */
    SQLiteDatabase db;
    /**
     * Holds the first column of the first user_id row, or the literal string "null" when there is
     * no row or the query fails; only getData sends it to the server.
     */
    String user_id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_day2, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity rather than rootView; by onActivityCreated the
        // fragment's layout is attached to the activity, so its ids are reachable this way.
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.i_list);
        recyclerView1 = (RecyclerView) getActivity().findViewById(R.id.a_list);
        recyclerView2 = (RecyclerView) getActivity().findViewById(R.id.s_list);
        linearLayout1= (LinearLayout) getActivity().findViewById(R.id.lin1);
        linearLayout2= (LinearLayout) getActivity().findViewById(R.id.lin2);
        linearLayout3= (LinearLayout) getActivity().findViewById(R.id.lin3);
        plus= (ImageButton) getActivity().findViewById(R.id.plus);
        plus1= (ImageButton) getActivity().findViewById(R.id.plus1);
        plus2= (ImageButton) getActivity().findViewById(R.id.plus2);
        minus= (ImageButton) getActivity().findViewById(R.id.minus);
        minus1= (ImageButton) getActivity().findViewById(R.id.minus1);
        minus2= (ImageButton) getActivity().findViewById(R.id.minus2);
        // The whole header row is clickable, not just its plus or minus button.
        linearLayout1.setOnClickListener(this);
        linearLayout2.setOnClickListener(this);
        linearLayout3.setOnClickListener(this);
        pb = (ProgressBar) getActivity().findViewById(R.id.pb);
        err = (TextView) getActivity().findViewById(R.id.err);

        // setHasFixedSize tells each RecyclerView that adapter changes do not change its own size,
        // so it can skip measuring itself again.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView1.setHasFixedSize(true);
        recyclerView1.setNestedScrollingEnabled(true);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setNestedScrollingEnabled(true);
        // Each RecyclerView needs its own layout manager, because attaching one instance to a
        // second RecyclerView throws an IllegalArgumentException.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        recyclerView1.setLayoutManager(layoutManager1);
        LinearLayoutManager layoutManager2= new LinearLayoutManager(getActivity());
        recyclerView2.setLayoutManager(layoutManager2);
        // The lists must exist before getData or getData1 runs, because their listeners clear and
        // fill them.
        event_lists = new ArrayList<>();
        event_lists1 = new ArrayList<>();
        event_lists2 = new ArrayList<>();
        speaker_lists = new ArrayList<>();


        // Opens or creates the app's private database. If the user_id table does not exist,
        // rawQuery throws and the catch below treats the user as unknown.
        db = getActivity().openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);
        try {
            Cursor resultSet2 = db.rawQuery("SELECT * FROM user_id", null);

            // moveToFirst returns false on an empty result, which sends control to the anonymous
            // branch; otherwise only the first row's first column is used.
            if (resultSet2.moveToFirst()) {
                user_id = resultSet2.getString(0);

                if (isNetworkAvailable()) {
                    try {
                        // Sends the stored id as visitor_id.
                        getData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    // Offline, the spinner and all three lists are hidden and only the message
                    // shows; no request is sent, and this class does not try again when the
                    // network returns.
                    pb.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    recyclerView1.setVisibility(View.GONE);
                    recyclerView2.setVisibility(View.GONE);
                    err.setVisibility(View.VISIBLE);
                    err.setText("No Network Connection");
                }


            } else {
                // This is the text "null", not a Java null. getData1 does not send it, so the
                // server receives an empty body.
                user_id = "null";
                if (isNetworkAvailable()) {
                    try {
                        getData1();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    pb.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    recyclerView1.setVisibility(View.GONE);
                    recyclerView2.setVisibility(View.GONE);
                    err.setVisibility(View.VISIBLE);
                    err.setText("No Network Connection");
                }
            }
            resultSet2.close();
        }catch (Exception e){
            e.getStackTrace();
            user_id = "null";
            if (isNetworkAvailable()) {
                try {
                    getData1();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }


            } else {
                pb.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                recyclerView1.setVisibility(View.GONE);
                recyclerView2.setVisibility(View.GONE);
                err.setVisibility(View.VISIBLE);
                err.setText("No Network Connection");
            }
        }



        db.close();

    }


    /**
     * Posts the visitor id with admin set to "0" and fills the three event lists and speaker_lists
     * from the reply.
     */
    private void getData() throws JSONException {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("visitor_id",user_id);
        jsonBody.put("admin","0");
        // The spinner is shown and any earlier error message hidden before the request is queued.
        pb.setVisibility(View.VISIBLE);
        err.setVisibility(View.GONE);
        final Calendar calendar = Calendar.getInstance();
        Log.e("Day2",event_config.DATA_URL+" "+jsonBody);
        // A POST with a JSON object body that expects a JSON array in reply. Volley delivers both
        // listeners on the main thread, so they can change views directly.
        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.POST, event_config.DATA_URL, jsonBody,
                new Response.Listener<JSONArray>() {

                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("response",event_config.DATA_URL+" "+response);
                        try {
                            // Clearing first means a second response replaces the previous
                            // contents instead of appending duplicates to them.
                            event_lists.clear();
                            event_lists1.clear();
                            event_lists2.clear();
                            speaker_lists.clear();
                            // Only the first element of the reply array is read; an empty array
                            // makes getJSONObject throw a JSONException, which ends in the catch
                            // below.
                            JSONObject obj = response.getJSONObject(0);
                            // getString converts non-string values, so an integer status of 1
                            // still compares equal to "1".
                            String st = obj.getString("status");
                            // The reply must carry a display key, because getString throws when
                            // the key is absent and parsing then stops in the catch below; its
                            // value is not kept.
                            obj.getString("display");

                            if (st.equals("1")) {
                                JSONArray array = obj.getJSONArray("data");
                                // Each item carries a date, a type and a nested data object that
                                // describes one event and its speakers.
                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject item = array.getJSONObject(i);
                                    String date = item.getString("date");
                                    String type = item.getString("type");
                                    // event_type must exist for the same reason as display, and
                                    // its value is not stored either.
                                    item.getString("event_type");
                                    // Reformats the server date from year-month-day to
                                    // day-month-year for display. A date not in yyyy-MM-dd form
                                    // throws a ParseException, which stops processing of this item
                                    // and every later one.
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                    Date date2 = df.parse(date);
                                    SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
                                    output.parse(output.format(calendar.getTime()));
                                    String formattedTime = output.format(date2);
                                    output.parse(formattedTime);
                                    event_list list = new event_list();
                                    // The list row keeps the reformatted date, while the filter
                                    // below compares the raw server string.
                                    list.setEvents_date(formattedTime);

                                    // Event fields come from the nested data object, and each
                                    // getString throws if its key is missing, which ends the whole
                                    // parse.
                                    JSONObject obj2 = item.getJSONObject("data");
                                    list.setId(obj2.getString("id"));
                                    list.setEvent_name(obj2.getString("name"));
                                    list.setEvent_stime(obj2.getString("s_time"));
                                    list.setEvent_etime(obj2.getString("e_time"));
                                    list.setE_pic(obj2.getString("img"));
                                    list.setEvent_status(obj2.getString("status"));
                                    list.setEvent_sname(obj2.getString("event_status"));
                                    // Speakers are appended here before the date check, so
                                    // speakers of events on other days also end up in
                                    // speaker_lists.
                                    JSONArray jarray = obj2.getJSONArray("speaker");
                                    for (int j = 0; j < jarray.length(); j++) {
                                        speaker_list list1 = new speaker_list();
                                        JSONObject object = jarray.getJSONObject(j);
                                        list1.setSpk_id(object.getString("id"));
                                        list1.setSpk_name(object.getString("name"));
                                        list1.setSpk_title(object.getString("title"));
                                        list1.setCompany(object.getString("company"));
                                        list1.setSpk_img(object.getString("img"));
                                        list1.setRating(object.getString("rating"));
                                        list1.setSpk_names(object.getString("speaker_name"));
                                        list1.setRating_one(object.getString("ratingone"));
                                        list1.setRating_two(object.getString("ratingtwo"));
                                        list1.setRating_three(object.getString("ratingthree"));
                                        list1.setRating_four(object.getString("ratingfour"));
                                        list1.setReview(object.getString("review"));
                                        list1.setEvents_name(object.getString("event_name"));
                                        list1.setE_id(object.getString("event_id"));
                                        speaker_lists.add(list1);
                                    }
                                    // Only events of this day go into the three lists, sorted by type
                                    String  year = "2018-11-17";
                                    // An exact string match against the fixed day, so the server
                                    // must send the date in the same yyyy-MM-dd form with no time
                                    // part.
                                    if (item.getString("date").equals(year)) {
                                        // Types "1", "2" and "3" go to recyclerView, recyclerView1
                                        // and recyclerView2, and any other type is dropped; for
                                        // example, an item of type "2" on this day joins only
                                        // event_lists1.
                                        if(type.equals("1")) {
                                            event_lists.add(list);
                                            event_adapter adapter = new event_adapter(event_lists, getActivity(), "day2");
                                            recyclerView.setAdapter(adapter);
                                        }
                                        if(type.equals("2")) {
                                            event_lists1.add(list);
                                            event_adapter adapter = new event_adapter(event_lists1, getActivity(), "day2");
                                            recyclerView1.setAdapter(adapter);
                                        }
                                        if(type.equals("3")) {
                                            event_lists2.add(list);
                                            event_adapter adapter = new event_adapter(event_lists2, getActivity(), "day2");
                                            recyclerView2.setAdapter(adapter);
                                        }
                                    }

                                }
                                // After the loop every list gets a new adapter, so a section with
                                // no events shows an empty list instead of keeping an older
                                // adapter.
                                pb.setVisibility(View.GONE);
                                event_adapter adapter = new event_adapter(event_lists, getActivity(), "day2");
                                recyclerView.setAdapter(adapter);
                                event_adapter adapter1 = new event_adapter(event_lists1, getActivity(), "day2");
                                recyclerView1.setAdapter(adapter1);
                                event_adapter adapter2 = new event_adapter(event_lists2, getActivity(), "day2");
                                recyclerView2.setAdapter(adapter2);

                            }else{
                                // Any status other than "1" hides all three lists and the spinner
                                // and shows the no-events message.
                                pb.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                recyclerView1.setVisibility(View.GONE);
                                recyclerView2.setVisibility(View.GONE);
                                err.setVisibility(View.VISIBLE);
                                err.setText("No Event's Today");
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            pb.setVisibility(View.GONE);
                        }catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network error or timeout hides the spinner and shows the message.
                        pb.setVisibility(View.GONE);
                        err.setVisibility(View.VISIBLE);
                        err.setText("We are getting trouble to reach you");
                    }
                }
        );
        // A 120000 ms timeout with zero retries sends the request once, and the error listener
        // fires if no reply arrives within two minutes; the backoff multiplier only applies
        // between retries, so it has no effect here.
        arrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queues the request on the queue returned by MySingleton; the call returns at once and
        // the listeners run later.
        MySingleton.getInstance(getActivity()).addToRequestQueue(arrayRequest);
    }
    /**
     * Does the same request and parsing as getData, but is used when no visitor id is stored.
     * Unlike getData, it does not require the display or event_type keys, and it sets adapters
     * only inside the loop.
     */
    private void getData1() throws JSONException {
        JSONObject jsonBody = new JSONObject();
        // Resets the spinner and the error message the same way getData does.
        pb.setVisibility(View.VISIBLE);
        err.setVisibility(View.GONE);
        final Calendar calendar = Calendar.getInstance();
        // The empty JSONObject is still sent as the request body, as "{}".
        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.POST, event_config.DATA_URL, jsonBody,
                new Response.Listener<JSONArray>() {

                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            event_lists.clear();
                            event_lists1.clear();
                            event_lists2.clear();
                            speaker_lists.clear();
                            JSONObject obj = response.getJSONObject(0);
                            String st = obj.getString("status");

                            if (st.equals("1")) {
                                JSONArray array = obj.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String date = item.getString("date");
                                    String type = item.getString("type");

                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                    Date date2 = df.parse(date);
                                    SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
                                    output.parse(output.format(calendar.getTime()));
                                    String formattedTime = output.format(date2);
                                    output.parse(formattedTime);
                                    event_list list = new event_list();
                                    list.setEvents_date(formattedTime);

                                    JSONObject obj2 = item.getJSONObject("data");
                                    list.setId(obj2.getString("id"));
                                    list.setEvent_name(obj2.getString("name"));
                                    list.setEvent_stime(obj2.getString("s_time"));
                                    list.setEvent_etime(obj2.getString("e_time"));
                                    list.setE_pic(obj2.getString("img"));
                                    list.setEvent_status(obj2.getString("status"));
                                    list.setEvent_sname(obj2.getString("event_status"));
                                    JSONArray jarray = obj2.getJSONArray("speaker");
                                    for (int j = 0; j < jarray.length(); j++) {
                                        speaker_list list1 = new speaker_list();
                                        JSONObject object = jarray.getJSONObject(j);
                                        list1.setSpk_id(object.getString("id"));
                                        list1.setSpk_name(object.getString("name"));
                                        list1.setSpk_title(object.getString("title"));
                                        list1.setCompany(object.getString("company"));
                                        list1.setSpk_img(object.getString("img"));
                                        list1.setRating(object.getString("rating"));
                                        list1.setSpk_names(object.getString("speaker_name"));
                                        list1.setRating_one(object.getString("ratingone"));
                                        list1.setRating_two(object.getString("ratingtwo"));
                                        list1.setRating_three(object.getString("ratingthree"));
                                        list1.setRating_four(object.getString("ratingfour"));
                                        list1.setReview(object.getString("review"));
                                        list1.setEvents_name(object.getString("event_name"));
                                        list1.setE_id(object.getString("event_id"));

                                        speaker_lists.add(list1);
                                    }
                                    // Only events of this day go into the three lists, sorted by type
                                    String  year = "2018-11-17";
                                    // Uses the same date filter and type routing as getData; a
                                    // section with no matching item gets no adapter from this
                                    // response.
                                    if (item.getString("date").equals(year)) {
                                        if(type.equals("1")) {
                                            event_lists.add(list);
                                            event_adapter adapter = new event_adapter(event_lists, getActivity(), "day2");
                                            recyclerView.setAdapter(adapter);
                                        }
                                        if(type.equals("2")) {
                                            event_lists1.add(list);
                                            event_adapter adapter = new event_adapter(event_lists1, getActivity(), "day2");
                                            recyclerView1.setAdapter(adapter);
                                        }
                                        if(type.equals("3")) {
                                            event_lists2.add(list);
                                            event_adapter adapter = new event_adapter(event_lists2, getActivity(), "day2");
                                            recyclerView2.setAdapter(adapter);
                                        }
                                    }

                                }
                                // Only the spinner is hidden here, because every adapter this
                                // response sets was already attached inside the loop.
                                pb.setVisibility(View.GONE);

                            }else{
                                pb.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);

                                err.setVisibility(View.VISIBLE);
                                err.setText("No Event's Today");
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            pb.setVisibility(View.GONE);
                        }catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pb.setVisibility(View.GONE);
                        err.setVisibility(View.VISIBLE);
                        err.setText("We are getting trouble to reach you");
                    }
                }
        );
        // The same single two-minute attempt as in getData.
        arrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(arrayRequest);
    }
    /**
     * Returns false when the connectivity service is unavailable or no network is active, and true
     * only when the active network reports that it is connected.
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

    @Override
    public void onClick(View v) {
        // Each header looks up its own expandable layout on every click and toggles it. When
        // isExpanded() then reports true, the plus button is shown and minus hidden, otherwise the
        // reverse; clicks on any other id do nothing.
        switch (v.getId()){
            case R.id.lin1:
                expandableLayout0 = (ExpandableRelativeLayout) getActivity().findViewById(R.id.expandable_layout0);
                expandableLayout0.toggle();
                if(expandableLayout0.isExpanded()){
                    minus.setVisibility(View.GONE);
                    plus.setVisibility(View.VISIBLE);
                }else{
                    plus.setVisibility(View.GONE);
                    minus.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.lin2:
                expandableLayout1 = (ExpandableRelativeLayout) getActivity().findViewById(R.id.expandable_layout1);
                expandableLayout1.toggle();
                if(expandableLayout1.isExpanded()){
                    minus1.setVisibility(View.GONE);
                    plus1.setVisibility(View.VISIBLE);
                }else{
                    plus1.setVisibility(View.GONE);
                    minus1.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.lin3:
                expandableLayout2 = (ExpandableRelativeLayout) getActivity().findViewById(R.id.expandable_layout2);
                expandableLayout2.toggle();
                if(expandableLayout2.isExpanded()){
                    minus2.setVisibility(View.GONE);
                    plus2.setVisibility(View.VISIBLE);
                }else{
                    plus2.setVisibility(View.GONE);
                    minus2.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
