package ifex.www.agnaindia.com.ifex.service;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import ifex.www.agnaindia.com.ifex.interfaces.IServiceListener;
import ifex.www.agnaindia.com.ifex.volley.MySingleton;

import org.json.JSONObject;

/**
 * Posts a JSON body through the app's request queue and hands the reply, or the error text, to the
 * listener with the caller's tag. The constructor only stores the context, so it may run in a
 * field initializer before the activity is created.
 */
public class JsonServiceHelper {

    private Context context;
    private IServiceListener listener;

    public JsonServiceHelper(Context context) {
        this.context = context;
    }

    public void setServiceListener(IServiceListener listener) {
        this.listener = listener;
    }

    public void JsonObjectRequest(String url, JSONObject body, final String tag) {
        com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(
                Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (listener != null) {
                            listener.onResponse(response, tag);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(String.valueOf(error), tag);
                }
            }
        });
        // Sent once: a retried POST could record the same action twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context).addToRequestQueue(request);
    }
}
