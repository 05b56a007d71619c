package app.core;

import java.io.UnsupportedEncodingException;

/**
 * Pages the account's saved posts with a GET; the answer has the shape of a collection's feed.
 */
public class SavedFeedRequest extends ApiRequest {
    private String maxId;

    public SavedFeedRequest(String maxId) {
        this.maxId = maxId;
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        // A null or empty maxId asks for the first page. Otherwise maxId "abc" gives
        // feed/saved/?max_id=abc.
        if (maxId == null || maxId.isEmpty()) return "feed/saved/";
        return "feed/saved/?max_id=" + JsonUtils.urlEncode(maxId);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(FeedCollectionResponse.class, response);
    }
}
