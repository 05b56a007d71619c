/*
 * Describes a user search call with an empty body and all parameters in the path; the reply text
 * becomes a UserSearchResponse through JsonUtils.fromJson.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserSearchRequest extends ApiRequest {

    private String query, rankToken;

    private int count;

    private String[] excludeList;

    public UserSearchRequest(String query, int count, String[] excludeList, String rankToken){
        this.query = query;
        this.rankToken = rankToken;
        this.count = count;
        this.excludeList = excludeList;

    }

    public UserSearchResponse parseUserSearch(String body) throws Exception{
       return JsonUtils.fromJson(UserSearchResponse.class, body);
    }

    @Override
    public String getBody() throws JsonProcessingException{
        return "";
    }

    @Override
    public ApiResponse parseResponse(String body) throws Exception {
        return parseUserSearch(body);
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
                // is_typeahead is always true here. query and rankToken are URL-encoded as UTF-8
                // and must not be null.
                String url =  "users/search/?ig_sig_key_version=4&count="+count+"&is_typeahead=true&query=" +
                URLEncoder.encode(query, "UTF-8") + "&rank_token=" + URLEncoder.encode(rankToken, "UTF-8") + "&timezone_offset="
                + JsonUtils.getTimezoneOffset();
        // Sent only when excludeList has fewer than 65 entries, as a bracketed list joined with ',
        // ' and then encoded.
        if (excludeList != null && excludeList.length < 65)
            url += "&exclude_list="+URLEncoder.encode("["+JsonUtils.join(", ", excludeList)+"]", "UTF-8");
        return url;
    }
}
