/*
 * Maps a hashtag JSON object to its id, name, post count and picture URL, taking each value's text
 * form. A null map value counts as absent and leaves its field null.
 */
package app.core;

import java.math.BigDecimal;
import java.util.Map;

/**
 * A hashtag as sent in searches, stickers and direct items. Absent keys leave their fields null.
 */
public class Hashtag extends BaseModel {
    private String id;
    private String name;
    private Integer mediaCount;
    private String profilePicUrl;

    public Hashtag(Map<String, Object> map) {
        super(map);
    }

    @Override
    public void parseFields(Map<String, Object> map) {
        try {
            Object obj = map.get("id");
            id = obj != null ? String.valueOf(obj) : null;
            obj = map.get("name");
            name = obj != null ? String.valueOf(obj) : null;
            obj = map.get("media_count");
            // The count goes through BigDecimal, so "1200", 1200 and 1.2E3 all give 1200, and any
            // fraction is cut off. A value past the int range throws, and the catch below prints
            // it, leaving profilePicUrl null.
            mediaCount = obj != null ? Math.toIntExact(new BigDecimal("" + obj).longValue()) : null;
            obj = map.get("profile_pic_url");
            profilePicUrl = obj != null ? String.valueOf(obj) : null;
        } catch (Exception ex) {
            ConsoleLogger.print(" Hashtag :" + ex.getMessage());
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getMediaCount() {
        return mediaCount;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }
}
