/*
 * Builds the request for one page of the saved-collections list. getPath adds the url-encoded
 * max_id cursor when one is given, the body is always empty, and parseResponse hands the reply
 * text to fetch, which maps the JSON onto CollectionsListResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UnsupportedEncodingException;

public class CollectionsListRequest extends ApiRequest {
    private String maxId;

    public CollectionsListRequest(String maxId) {
        this.maxId = maxId;
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        // A null or empty maxId asks for the first page.
        if (maxId == null || maxId.isEmpty()) return "collections/list/";
        return "collections/list/?max_id=" + JsonUtils.urlEncode(maxId);
    }
    @Override
    public ApiResponse parseResponse(String responseText) throws Exception {
        return fetch(responseText);
    }
    @Override
    public String getBody() throws JsonProcessingException {
        return "" ;
    }
    /**
     * parseResponse returns its result as a plain ApiResponse, so callers that need the concrete
     * CollectionsListResponse type can call this directly.
     */
    public CollectionsListResponse fetch(String responseText) throws Exception {
        CollectionsListResponse response = JsonUtils.fromJson(CollectionsListResponse.class, responseText);
        return response;
    }
}
