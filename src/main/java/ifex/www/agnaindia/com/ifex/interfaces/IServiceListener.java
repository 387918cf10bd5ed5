/*
 * Receives a request's JSON result or error text, with its tag.
 */
package ifex.www.agnaindia.com.ifex.interfaces;

import org.json.JSONObject;

public interface IServiceListener {
    void onResponse(JSONObject response, String tag);
    void onError(String error, String tag);
}
