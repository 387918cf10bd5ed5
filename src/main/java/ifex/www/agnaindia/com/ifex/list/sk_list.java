/*
 * Holds one speaker row for sk_adapter as plain strings. The adapter shows spk_name, spk_title and
 * spk_cmp as text and loads spk_img as an image URL. On a tap, spk_desc, spk_img and spk_ppt go
 * into the speaker_info extras, and spk_id is copied to the holder. The setters store values
 * unchanged, so a field never set reaches the adapter as null.
 */
package ifex.www.agnaindia.com.ifex.list;

public class sk_list {

    private String spk_id;
    private String spk_name;
    private String spk_title;
    private String spk_cmp;
    private String spk_desc;
    private String spk_img;
    private String spk_ppt;


    public String getSpk_id() {
        return spk_id;
    }

    public String getSpk_name() {
        return spk_name;
    }

    public String getSpk_title() {
        return spk_title;
    }

    public String getSpk_cmp() {
        return spk_cmp;
    }

    public String getSpk_desc() {
        return spk_desc;
    }

    public String getSpk_img() {
        return spk_img;
    }

    public String getSpk_ppt() {
        return spk_ppt;
    }

    public void setSpk_id(String spk_id) {
        this.spk_id = spk_id;
    }

    public void setSpk_name(String spk_name) {
        this.spk_name = spk_name;
    }

    public void setSpk_title(String spk_title) {
        this.spk_title = spk_title;
    }

    public void setSpk_cmp(String spk_cmp) {
        this.spk_cmp = spk_cmp;
    }

    public void setSpk_desc(String spk_desc) {
        this.spk_desc = spk_desc;
    }

    public void setSpk_img(String spk_img) {
        this.spk_img = spk_img;
    }

    public void setSpk_ppt(String spk_ppt) {
        this.spk_ppt = spk_ppt;
    }
}
