/*
 * Fetches overall event totals from the server and writes two of them into text views.
 * onActivityCreated creates a JsonServiceHelper and an alertdialog, registers this fragment as
 * listener on both, binds the views and then sends a request tagged "count". The helper reports
 * back through onResponse or onError with that same tag, and onclick handles taps on the helper
 * dialogs.
 */
package ifex.www.agnaindia.com.ifex.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ifex.www.agnaindia.com.ifex.Api;
import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.interfaces.IAlertListener;
import ifex.www.agnaindia.com.ifex.interfaces.IServiceListener;
import ifex.www.agnaindia.com.ifex.service.JsonServiceHelper;
import ifex.www.agnaindia.com.ifex.service.alertdialog;

import org.json.JSONException;
import org.json.JSONObject;

public class all_count extends Fragment implements IServiceListener,IAlertListener {
    TextView total_idcard,total_reg,total_kit,total_dinner;
    JsonServiceHelper serviceHelper;
    alertdialog alert;
    String TAG="count";
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_all_count, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both listeners are registered before getdata runs, so the callbacks for the request are
        // in place when it completes.
        serviceHelper=new JsonServiceHelper(getActivity());
        alert = new alertdialog(getActivity());
        serviceHelper.setServiceListener(this);
        alert.setServiceListener(this);
        total_idcard=getActivity().findViewById(R.id.total_idcard);
        total_kit=getActivity().findViewById(R.id.total_kit);
        total_reg=getActivity().findViewById(R.id.total_reg);
        total_dinner=getActivity().findViewById(R.id.total_dinner);
        getdata();
    }

    public void getdata(){
        JSONObject jsonObject=new JSONObject();
        // An empty JSON object is the whole request body; the tag "count" is what routes the reply
        // in onResponse and onError.
        serviceHelper.JsonObjectRequest(Api.overall_count, jsonObject, "count");
    }

    @Override
    public void onResponse(JSONObject response, String tag) {
        // The case label must match the tag passed in getdata, or the response is ignored.
        switch (tag) {
            case "count":
                try {
                    // Only status "1" updates the views; any other status leaves the texts as they
                    // were and shows no message.
                    if (response.getString("status").equals("1")){
                        JSONObject jsonObject=response.getJSONObject("data");
                        // The dinner view shows the server's "total_bag" value, and the kit view
                        // shows "total_kit".
                        total_dinner.setText(jsonObject.getString("total_bag"));
                        total_kit.setText(jsonObject.getString("total_kit"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onError(String error, String tag) {
        // A failed request is only logged under TAG; the user sees nothing.
        switch (tag) {
            case "count":
                Log.d(TAG, "Error: " + error);
                break;
        }
    }
    @Override
    public void onclick(DialogInterface dialog, String tag) {
        // Both dialog tags simply dismiss the dialog; any other tag is ignored and leaves the
        // dialog open.
        switch (tag) {
            case "serror":
                dialog.dismiss();

                break;
            case "Network":
                dialog.dismiss();

                break;
        }
    }
}
