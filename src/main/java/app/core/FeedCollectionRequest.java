/*
 * Builds the request for one page of items in a saved collection and parses its reply. The path
 * carries the URL-encoded collection id and, for later pages, a max_id cursor. The body is empty,
 * and parseResponse maps the raw reply to a FeedCollectionResponse through JsonUtils.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UnsupportedEncodingException;

public class FeedCollectionRequest extends ApiRequest {


    private String collectionId;
    private String maxId;
    public FeedCollectionRequest(String collectionId,String maxId){
        this.collectionId=collectionId;
        this.maxId=maxId;
    }

    public FeedCollectionResponse parseFeedCollectionResponse(String response) throws Exception {
        return JsonUtils.fromJson(FeedCollectionResponse.class,response);
    }

    @Override
    public String getBody() throws JsonProcessingException {
        // An empty string stands for no body on this request.
        return "";
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return parseFeedCollectionResponse(response);
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        // With collectionId "123" and maxId "abc" the path becomes
        // "feed/collection/123/?max_id=abc"; a null or empty maxId requests the first page.
        String path = "feed/collection/" + JsonUtils.urlEncode(collectionId) + "/";
        if (maxId != null && !maxId.isEmpty()) {
            path += "?max_id=" + JsonUtils.urlEncode(maxId);
        }
        return path;
    }
}
