package ifex.www.agnaindia.com.ifex.config;

import ifex.www.agnaindia.com.ifex.Api;

/**
 * JSON keys and the source URL for the event list.
 */
public class event_config {
//    Data Tags Used To get JSON Data
    public static final String TAG_date = "date";
    public static final String TAG_data = "data";
    public static final String TAG_status = "status";

    //    Website Url To Fetch JSON Data
    public static final String DATA_URL = Api.Event_list_APi;

}
