/*
 * Fetches the users who liked one media item through the path media/<mediaId>/likers/, with no
 * body of its own, and reads the reply as a LikeOrViewResponse.
 */
package app.core;

/**
 * The users who liked a media item.
 */
public class MediaLikersRequest extends ApiRequest {
    private String mediaId;

    public MediaLikersRequest(String mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public String getPath() {
        return "media/" + mediaId + "/likers/";
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(LikeOrViewResponse.class, response);
    }
}
