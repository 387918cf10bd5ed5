/*
 * Fills a speaker screen from the extras of the intent that opened it and lists that speaker's
 * presentations. The "spk_ppt" extra is a JSON array that is parsed into ppt_list rows and handed
 * to ppt_adapter along with the speaker's name. An empty result shows the no-presentation marker.
 * Back starts Events afresh, choosing its tab from the "from" extra.
 */
package ifex.www.agnaindia.com.ifex.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.adapter.ppt_adapter;
import ifex.www.agnaindia.com.ifex.list.ppt_list;
import ifex.www.agnaindia.com.ifex.volley.CustomVolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One speaker or committee member, from sk_adapter's extras, with the presentations listed by
 * ppt_adapter. Back returns to Events on the tab named by "from".
 */
public class speaker_info extends AppCompatActivity {

    /**
     * Read once in onCreate and used only by onBackPressed.
     */
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker_info);
        Intent i = getIntent();
        from = i.getStringExtra("from");
        String name = i.getStringExtra("spk_name");

        ((TextView) findViewById(R.id.si_name)).setText(name);
        ((TextView) findViewById(R.id.si_title)).setText(i.getStringExtra("spk_des"));
        ((TextView) findViewById(R.id.si_cmp)).setText(i.getStringExtra("spk_pos"));
        ((TextView) findViewById(R.id.si_desc)).setText(i.getStringExtra("spk_con"));

        NetworkImageView img = (NetworkImageView) findViewById(R.id.si_img);
        // Both resources are the same picture, so it shows while loading, when a load fails and
        // when Volley gets no URL.
        img.setDefaultImageResId(R.drawable.spk_pic);
        img.setErrorImageResId(R.drawable.spk_pic);
        img.setImageUrl(i.getStringExtra("spk_img"), CustomVolleyRequest.getInstance(this).getImageLoader());

        List<ppt_list> ppt_lists = new ArrayList<>();
        String ppt = i.getStringExtra("spk_ppt");
        try {
            // A missing extra parses as an empty array, so the list is empty rather than failing.
            JSONArray array = new JSONArray(ppt == null ? "[]" : ppt);
            for (int k = 0; k < array.length(); k++) {
                JSONObject obj = array.getJSONObject(k);
                ppt_list list = new ppt_list();
                list.setEvent_name(obj.getString("event_name"));
                list.setEvent_ppt(obj.getString("ppt"));
                list.setDisplay(obj.getString("display"));
                ppt_lists.add(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.si_ppt_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new ppt_adapter(ppt_lists, this, name));
        if (ppt_lists.isEmpty()) {
            findViewById(R.id.si_no_ppt).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Events.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the exact string "commitee" picks tab "3"; any other value, null included, picks
        // "1".
        intent.putExtra("dash", "commitee".equals(from) ? "3" : "1");
        startActivity(intent);
        finish();
    }
}
