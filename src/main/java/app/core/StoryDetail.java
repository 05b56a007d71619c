/*
 * Reads a story reel reply. The JSON text is parsed into an untyped map, which is kept whole for
 * getReel and then copied field by field into typed members. Nested items, user, location and
 * broadcast objects are built from their sub-maps. A key that is absent or null leaves its member
 * null, and each key is read on its own, so one missing key does not affect the others.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class StoryDetail extends ApiResponse {

    private String id;
    private String expiringAt;
    private Double seen;
    private Boolean canReply;
    private Boolean canReshare;
    private Boolean hasBestiesMedia;

    private LocationItem location;
    private String latestReelMedia;
    private String prefetchCount;
    private Broadcast broadcast;

    private DirectUser user;
    private ArrayList<FeedItem> items;
    private Map<String, Object> rawData;

    public Map<String, Object> getReel() {
        return rawData;
    }

    @Override
    public void parse(String content) throws IOException {

        ObjectMapper mapper = new ObjectMapper();
        TypeReference<Map<String, Object>> typeRef
                = new TypeReference<Map<String, Object>>() {
        };
        Map<String, Object> data = mapper.readValue(content, typeRef);
        // The cast throws ClassCastException when status is present but is not a JSON string.
        status = (String) data.get("status");
        rawData = data;
        Object value;
        value = data.get("id");
        id = (value != null) ? String.valueOf(value) : null;

        value = data.get("items");
        // Jackson maps a JSON array to an ArrayList in an untyped map, so a list is the normal
        // case here. Any other type leaves items null, and entries that are not objects are
        // skipped.
        if ((value != null) && (value instanceof ArrayList)) {
            items = new ArrayList<>();
            ArrayList<Object> objects = (ArrayList<Object>) value;
            for (Object object : objects) {
                if (object instanceof Map) {
                    FeedItem item = new FeedItem((Map<String, Object>) object);
                    items.add(item);
                }

            }
        }
        value = data.get("user");
        user = ((value != null) && (value instanceof Map)) ? (new DirectUser((Map<String, Object>) value)) : null;

        value = data.get("expiring_at");
        expiringAt = (value != null) ? String.valueOf(value) : null;

        value = data.get("seen");
        // Built from the value's text, so 3 and 3.0 both parse, while a non-numeric value throws
        // NumberFormatException out of parse.
        seen = (value != null) ? Double.valueOf("" + value) : null;

        value = data.get("can_reply");
        // Only the text true, in any case, gives true; a value such as 1 or yes gives false.
        canReply = (value != null) ? Boolean.valueOf("" + value) : null;

        value = data.get("can_reshare");
        canReshare = (value != null) ? Boolean.valueOf("" + value) : null;

        value = data.get("has_besties_media");
        hasBestiesMedia = (value != null) ? Boolean.valueOf("" + value) : null;

        value = data.get("location");
        location = ((value != null) && (value instanceof Map)) ? (new LocationItem((Map<String, Object>) value)) : null;

        value = data.get("latest_reel_media");
        latestReelMedia = (value != null) ? String.valueOf(value) : null;

        value = data.get("prefetch_count");
        prefetchCount = (value != null) ? String.valueOf(value) : null;

        value = data.get("broadcast");
        broadcast = ((value != null) && (value instanceof Map)) ? new Broadcast((Map) value) : null;
    }

}
