/*
 * Parses the related-hashtags reply: first the status, then each entry of the "related" list
 * becomes a Hashtag.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

/**
 * Hashtags related to a hashtag.
 */
public class RelatedTagsResponse extends ApiResponse {
    private ArrayList<Hashtag> relatedTags;

    public ArrayList<Hashtag> getRelatedTags() {
        return relatedTags;
    }

    @Override
    public void parse(String json) throws Exception {
        Map<String, Object> map = readMap(json);
        status = (String) map.get("status");
        ArrayList<Map<String, Object>> list = readList(map, "related");
        // If the reply has no "related" list, the method returns early and getRelatedTags stays
        // null, not empty.
        if (list == null) return;
        relatedTags = new ArrayList<>();
        for (Map<String, Object> item : list) relatedTags.add(new Hashtag(item));
    }
}
