/*
 * Holds one speaker's record together with event and rating fields, all stored as strings with
 * plain getters and setters and no validation. Compared with sk_list, it adds e_id, events_name,
 * spk_names, review, company and five rating fields, so one object can describe a speaker within
 * an event. Because every value is a String, nothing here parses ratings; a reader must convert
 * them and must handle null for any field never set.
 */
package ifex.www.agnaindia.com.ifex.list;

public class speaker_list {

    private String spk_id;
    private String spk_img;
    private String spk_name;
    private String spk_title;
    private String e_id;
    private String company;
    /**
     * rating and rating_one through rating_four are independent strings; nothing here keeps them
     * consistent or derives one from another.
     */
    private String rating;
    private String rating_one;
    private String rating_two;
    private String rating_three;
    private String rating_four;
    private String events_name;
    /**
     * Separate from spk_name; each has its own getter and setter, and setting one does not change
     * the other.
     */
    private String spk_names;
    /**
     * Free text with no length or content checks.
     */
    private String review;

    public String getSpk_id() {
        return spk_id;
    }

    public String getSpk_title() {
        return spk_title;
    }

    public String getSpk_img() {
        return spk_img;
    }

    public String getSpk_name() {
        return spk_name;
    }

    public String getE_id() {
        return e_id;
    }

    public String getEvents_name() {
        return events_name;
    }

    public String getRating() {
        return rating;
    }

    public String getRating_one() {
        return rating_one;
    }

    public String getRating_two() {
        return rating_two;
    }

    public String getRating_three() {
        return rating_three;
    }

    public String getRating_four() {
        return rating_four;
    }

    public String getSpk_names() {
        return spk_names;
    }

    public String getReview() {
        return review;
    }

    public String getCompany() {
        return company;
    }

    public void setSpk_id(String spk_id) {
        this.spk_id = spk_id;
    }

    public void setSpk_title(String spk_title) {
        this.spk_title = spk_title;
    }

    public void setSpk_img(String spk_img) {
        this.spk_img = spk_img;
    }

    public void setSpk_name(String spk_name) {
        this.spk_name = spk_name;
    }

    public void setE_id(String e_id) {
        this.e_id = e_id;
    }

    public void setEvents_name(String events_name) {
        this.events_name = events_name;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRating_one(String rating_one) {
        this.rating_one = rating_one;
    }

    public void setRating_two(String rating_two) {
        this.rating_two = rating_two;
    }

    public void setRating_three(String rating_three) {
        this.rating_three = rating_three;
    }

    public void setRating_four(String rating_four) {
        this.rating_four = rating_four;
    }

    public void setSpk_names(String spk_names) {
        this.spk_names = spk_names;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
