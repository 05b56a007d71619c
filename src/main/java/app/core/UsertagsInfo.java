/*
 * Builds a list of tags from a map. parseFields makes an InVideoTag from each object entry of the
 * in array, and reads the photo_of_you flag from the value's text.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

public class UsertagsInfo extends BaseModel {

    private ArrayList<InVideoTag> usertags;
    private Boolean photoOfYou;


    public UsertagsInfo(Map<String, Object> data) {
        super(data);
    }

    public ArrayList<InVideoTag> getUsertags() {
        return usertags;
    }

    @Override
    public void parseFields(Map<String, Object> data) {
        try {
            Object value;
            value = data.get("in");
            // An absent or non-list in value leaves usertags null rather than empty.
            if ((value != null) && (value instanceof ArrayList)) {
                usertags = new ArrayList<>();
                ArrayList<Object> objects = (ArrayList<Object>) value;
                for (Object object : objects) {
                    if (object instanceof Map) {
                        InVideoTag tag = new InVideoTag((Map<String, Object>) object);
                        usertags.add(tag);
                    }
                }
            }
            value = data.get("photo_of_you");
            photoOfYou = (value != null) ? Boolean.valueOf("" + value) : null;
        } catch (Exception ex) {
            // Any exception is printed and swallowed, so fields parsed before it keep their values
            // and later ones stay unset.
            ConsoleLogger.print(" Usertag :" + ex.getMessage());
        }
    }
}
