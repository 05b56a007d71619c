/*
 * Parses the reply's status and builds the Hashtag from the whole top-level map, so the tag's
 * fields are read from the reply's root keys.
 */
package app.core;

/**
 * A hashtag's header: name, post count and picture.
 */
public class HashtagInfoResponse extends ApiResponse {
    private Hashtag hashtag;

    public Hashtag getHashtag() {
        return hashtag;
    }

    @Override
    public void parse(String json) throws Exception {
        java.util.Map<String, Object> map = readMap(json);
        status = (String) map.get("status");
        hashtag = new Hashtag(map);
    }
}
