/*
 * Builds a record from a parsed map: parseFields copies each known key into a field, turning
 * present values into strings or doubles and leaving absent keys null, and wraps a nested
 * location_dict map in a LocationItem.
 */
package app.core;

import java.util.Map;

public class Owner extends BaseModel {
    private Double lat, lng;
    private String type, pk, name, profilePicUrl, profilePicUsername, shortName;
    private LocationItem locationDict;

    public Owner(Map<String, Object> root) {
        super(root);
    }

    @Override
    public void parseFields(Map<String, Object> root) {
        // One try covers every key, so a failure stops parsing at that key, logs the message and
        // leaves the later fields unassigned.
        try {
            Object value = root.get("type");
            type = value != null ? String.valueOf(value) : null;

            value = root.get("pk");
            pk = value != null ? String.valueOf(value) : null;

            value = root.get("name");
            name = value != null ? String.valueOf(value) : null;

            value = root.get("profile_pic_url");
            profilePicUrl = value != null ? String.valueOf(value) : null;

            value = root.get("profile_pic_username");
            profilePicUsername = value != null ? String.valueOf(value) : null;

            value = root.get("short_name");
            shortName = value != null ? String.valueOf(value) : null;

            value = root.get("lat");
            // Concatenating with an empty string lets numeric and text values both parse, e.g.
            // 35.7 or "35.7" becomes 35.7; text that is not a number throws and is caught below.
            lat = value != null ? Double.valueOf(value + "") : null;

            value = root.get("lng");
            lng = value != null ? Double.valueOf(value + "") : null;

            value = root.get("location_dict");
            // Only a Map becomes a LocationItem; any other type yields null.
            locationDict = value != null && value instanceof Map ? new LocationItem((Map<String, Object>) value) : null;
        } catch (Exception e) {
            ConsoleLogger.print(" Owner :" + e.getMessage());
        }
    }

    public String getName() {
        return name;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
