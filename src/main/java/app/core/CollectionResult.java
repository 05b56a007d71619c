/*
 * Holds the reply to creating a collection. parse decodes the JSON and reads the status, the new
 * collection's id and name, and its cover image.
 */
package app.core;

import java.util.Map;

/**
 * The collection that was just created.
 */
public class CollectionResult extends ApiResponse {
    private String collectionId;
    private String collectionName;
    private ImageCandidate coverMedia;

    public String getCollectionId() {
        return collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public ImageCandidate getCoverMedia() {
        return coverMedia;
    }

    @Override
    public void parse(String json) throws Exception {
        Map<String, Object> map = readMap(json);
        status = (String) map.get("status");
        collectionId = readString(map, "collection_id");
        collectionName = readString(map, "collection_name");
        Object cover = map.get("cover_media");
        // The cover is built only when the field is a JSON object; a missing or other value leaves
        // it null.
        coverMedia = cover instanceof Map ? new ImageCandidate((Map<String, Object>) cover) : null;
    }
}
