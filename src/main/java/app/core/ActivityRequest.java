/*
 * Builds the GET for one page of the activity feed and parses the reply as an ActivityResponse. A
 * missing or empty max id asks for the newest page; any other max id is URL-encoded into the query
 * to reach older entries.
 */
package app.core;

import java.io.UnsupportedEncodingException;

/**
 * Older activity, paged by max_id.
 */
public class ActivityRequest extends ApiRequest {
    private String maxId;

    public ActivityRequest(String maxId) {
        this.maxId = maxId;
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        return maxId == null || maxId.isEmpty() ? "news/" : "news/?max_id=" + JsonUtils.urlEncode(maxId);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(ActivityResponse.class, response);
    }
}
