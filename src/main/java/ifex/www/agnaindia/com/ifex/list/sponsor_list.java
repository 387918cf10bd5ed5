/*
 * Holds a sponsor image URL and a heading; the accessors expose the head field as HeadName.
 */
package ifex.www.agnaindia.com.ifex.list;

public class sponsor_list {

    private String img;
    private String head;

    public String getImg() {
        return img;
    }

    public String getHeadName() {
        return head;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setHeadName(String head) {
        this.head = head;
    }
}
