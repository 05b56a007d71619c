/*
 * Builds the GET path for a page of explore items, adding max_id only when a non-empty one is
 * given, and reads the reply as an ExploreFeedResponse.
 */
package app.core;

import java.io.UnsupportedEncodingException;

/**
 * One page of the explore grid.
 */
public class ExploreFeedRequest extends ApiRequest {
    private boolean isPrefetch;
    private String maxId;

    public ExploreFeedRequest(boolean isPrefetch, String maxId) {
        this.isPrefetch = isPrefetch;
        this.maxId = maxId;
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        String path = "discover/explore/?is_prefetch=" + isPrefetch;
        // A null or empty maxId asks for the first page. isPrefetch false with maxId "abc" gives
        // "discover/explore/?is_prefetch=false&max_id=abc".
        return maxId == null || maxId.isEmpty() ? path : path + "&max_id=" + JsonUtils.urlEncode(maxId);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(ExploreFeedResponse.class, response);
    }
}
