package app.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * GET for one page of the home timeline (own posts and those of followed users), paged by maxId.
 */
public class TimelineRequest extends ApiRequest {
    private String maxId;

    public TimelineRequest(String maxId) {
        this.maxId = maxId;
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        // A null or empty maxId asks for the first page; otherwise maxId is URL-encoded as UTF-8.
        if (maxId != null && !maxId.isEmpty())
            return "feed/timeline/?max_id=" + URLEncoder.encode(maxId, "UTF-8");
        return "feed/timeline/";
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        // Parsed as a timeline page so it can be kept per login.
        return JsonUtils.fromJson(TextResponse.class, response);
    }
}
