/*
 * Reads the reply to a collection edit: the status plus the collection id, the name and the
 * related-media flag, each left null when its key is absent.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class CollectionEditResponse extends ApiResponse {

    private String collectionId;
    private String collectionName;
    private Boolean hasRelatedMedia;

    public String getCollectionId() {
        return collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    @Override
    public void parse(String json) throws IOException {
        // Builds its own map instead of calling the base parse, so it must set status itself for
        // isOk to work.
        Map<String, Object> stringObjectMap = new ObjectMapper().readValue(json, new TypeReference<Map<String, Object>>() {
        });
        // A status that is not a JSON string makes this cast throw ClassCastException.
        status = (String) stringObjectMap.get("status");
        Object collectionId = stringObjectMap.get("collection_id");
        this.collectionId = collectionId != null ? String.valueOf(collectionId) : null;
        Object collectionName = stringObjectMap.get("collection_name");
        this.collectionName = collectionName != null ? String.valueOf(collectionName) : null;
        Object hasRelatedMediaValue = stringObjectMap.get("has_related_media");
        // Only the text "true" in any case gives true; a missing key leaves null.
        this.hasRelatedMedia = hasRelatedMediaValue != null ? Boolean.valueOf("" + hasRelatedMediaValue) : null;
    }
}
