/*
 * Holds an event name, its event_ppt string and a display string as plain text, with unchecked
 * getters and setters; a field never set reads as null.
 */
package ifex.www.agnaindia.com.ifex.list;

public class ppt_list {

    private String event_name;
    private String event_ppt;
    private String display;

    public String getEvent_name() {
        return event_name;
    }

    public String getEvent_ppt() {
        return event_ppt;
    }

    public String getDisplay() {
        return display;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public void setEvent_ppt(String event_ppt) {
        this.event_ppt = event_ppt;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}
