/*
 * Requests the recent-search list with an empty body at a fixed path, and turns the reply into a
 * RecentSearchesResponse through JsonUtils.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UnsupportedEncodingException;

public class RecentSearchesRequest extends ApiRequest
{
    public    RecentSearchesResponse parseRecentSearches(String json) throws Exception
    {
        return JsonUtils.fromJson(RecentSearchesResponse.class, json);
    }

    @Override
    public String getBody() throws JsonProcessingException
    {
        return "";
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception
    {
        return parseRecentSearches(response);
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        // The path takes no parameters, so every call asks for the same list.
        return "fbsearch/recent_searches/";
    }

}
