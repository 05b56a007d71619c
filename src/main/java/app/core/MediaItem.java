/*
 * Holds one post thumbnail read from a parsed JSON map: its id and its image URL.
 */
package app.core;

import java.util.Map;

/**
 * A post thumbnail attached to an activity entry.
 */
public class MediaItem extends BaseModel {
    private String id;
    private String thumbnailUrl;

    public MediaItem(Map<String, Object> map) {
        super(map);
    }

    @Override
    public void parseFields(Map<String, Object> map) {
        try {
            Object obj = map.get("id");
            // A missing key leaves the field null, and any other value is turned into text, so a
            // numeric id 123 becomes "123". The URL is read from the "image" key.
            id = obj != null ? String.valueOf(obj) : null;
            obj = map.get("image");
            thumbnailUrl = obj != null ? String.valueOf(obj) : null;
        } catch (Exception ex) {
            ConsoleLogger.print(" MediaItem :" + ex.getMessage());
        }
    }

    public String getId() {
        return id;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
