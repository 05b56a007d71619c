/*
 * Holds the collection as it is after an edit. parse reads the status and the id and name from the
 * collection_id and collection_name fields.
 */
package app.core;

import java.util.Map;

/**
 * The collection after a rename or a new cover.
 */
public class CollectionUpdateResult extends ApiResponse {
    private String id;
    private String name;
    private ImageCandidate coverMedia;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ImageCandidate getCoverMedia() {
        return coverMedia;
    }

    @Override
    public void parse(String json) throws Exception {
        Map<String, Object> map = readMap(json);
        status = (String) map.get("status");
        id = readString(map, "collection_id");
        name = readString(map, "collection_name");
        Object cover = map.get("cover_media");
        // A cover that is not a JSON object, including a missing one, leaves coverMedia null.
        coverMedia = cover instanceof Map ? new ImageCandidate((Map<String, Object>) cover) : null;
    }
}
