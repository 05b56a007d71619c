/*
 * Requests info for one hashtag by name with an empty body, and parses the reply into a
 * HashtagInfoResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TagInfoRequest extends ApiRequest {

    private String tagName;

    public TagInfoRequest(String tagName) {

        this.tagName = tagName;
    }

    public HashtagInfoResponse parseTagInfo(String json) throws Exception {

        return JsonUtils.fromJson(HashtagInfoResponse.class, json);
    }

    @Override
    public String getBody() throws JsonProcessingException {

        return "";
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return parseTagInfo(response);
    }

    @Override
    public String getPath() {
        // If encoding throws, the raw name is used unencoded.
        String encoded = tagName;

        try {
            // URL-encodes the name as UTF-8, so "new york" becomes "new+york" and "#" becomes
            // "%23".
            encoded = URLEncoder.encode(tagName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ConsoleLogger.print("Error in encoding url:" + e.getMessage());
        }

        return "tags/" + encoded + "/info/";
    }


}
