package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

public class CollectionsListRequest extends ApiRequest {
    @Override
    public String getUrlPath() {
        return "collections/list/";
    }
    @Override
    public ApiResponse parse(String responseText) throws Exception {
        return fetch(responseText);
    }
    @Override
    public String getPostData() throws JsonProcessingException {
        return "" ;
    }
    /**
     * parse delegates here to build the typed response from the body text.
     */
    public CollectionsListResponse fetch(String responseText) throws Exception {
        CollectionsListResponse response = (CollectionsListResponse) JsonUtils.createResponse(CollectionsListResponse.class, responseText);
        return response;
    }
}
