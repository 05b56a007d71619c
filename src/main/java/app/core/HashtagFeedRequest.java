/*
 * Builds the hashtag feed path. Tag "cats" with no max id gives feed/tag/cats/, and a max id "abc"
 * adds ?max_id=abc. Both parts are URL-encoded, and the reply is parsed as a HashtagFeedResponse.
 */
package app.core;

import java.io.UnsupportedEncodingException;

/**
 * One page of the posts under a hashtag.
 */
public class HashtagFeedRequest extends ApiRequest {
    private String tag;
    private String maxId;

    public HashtagFeedRequest(String tag, String maxId) {
        this.tag = tag;
        this.maxId = maxId;
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        String path = "feed/tag/" + JsonUtils.urlEncode(tag) + "/";
        return maxId == null || maxId.isEmpty() ? path : path + "?max_id=" + JsonUtils.urlEncode(maxId);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(HashtagFeedResponse.class, response);
    }
}
