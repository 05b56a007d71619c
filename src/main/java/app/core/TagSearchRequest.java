/*
 * Describes a hashtag search call: the body is empty, all parameters go into the path, and the
 * reply text is turned into a TagSearchResponse by JsonUtils.fromJson.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TagSearchRequest extends ApiRequest {

    private boolean isTypeahead;

    private int count;

    private String query, rankToken;

    private String[] excludeList;

    public TagSearchRequest(boolean isTypeahead, int count, String query, String rankToken, String[] excludeList){
        this.isTypeahead = isTypeahead;
        this.count = count;
        this.query = query;
        this.rankToken = rankToken;
        this.excludeList = excludeList;
    }

    public TagSearchResponse parseTagSearch(String body) throws Exception{
       return JsonUtils.fromJson(TagSearchResponse.class, body);
    }

    @Override
    public String getBody() throws JsonProcessingException{
        return "";
    }

    @Override
    public ApiResponse parseResponse(String body) throws Exception {
        return parseTagSearch(body);
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        // query and rankToken are URL-encoded as UTF-8; URLEncoder.encode throws
        // NullPointerException if either is null.
        String url = "tags/search/?is_typeahead=" + isTypeahead + "&q=" + URLEncoder.encode(query, "UTF-8") + "&rank_token=" +
                URLEncoder.encode(rankToken, "UTF-8") + "&count=" + count + "&timezone_offset=" + JsonUtils.getTimezoneOffset();
        // The exclude list is bracketed, joined with ', ' and encoded. It is sent only when it has
        // at most 64 entries; a longer list is left out entirely.
        if (excludeList != null && excludeList.length < 65)
            url += "&exclude_list="+URLEncoder.encode("["+JsonUtils.join(", ", excludeList)+"]", "UTF-8");
        return url;
    }
}
