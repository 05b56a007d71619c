package app.core;

/**
 * GET for a single post by its media id; the answer holds it as the only entry of "items".
 */
public class PostInfoRequest extends ApiRequest {
    private String mediaId;

    public PostInfoRequest(String mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public String getPath() {
        // The media id goes into the path as given.
        return "media/" + mediaId + "/info/";
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        // This shares TextResponse with the timeline, so the single post is read through
        // getItems().
        return JsonUtils.fromJson(TextResponse.class, response);
    }
}
