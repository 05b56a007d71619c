/*
 * Routes story operations to ApiClient: uploads and configuration go through api.uploader tagged
 * FeedStoryType.FEED_STORY, while reads build a request object, run it with api.execute and cast
 * the result to the expected response type.
 */
package app.core;

import java.util.ArrayList;

import ir.b.DirectVideoSource;
import ir.b.ParamsBase;

public class StoryApi {
    private ApiClient api;

    public StoryApi(ApiClient api) {
        this.api = api;
    }

    public FeedStory postPhoto(DirectVideoSource videoSource) throws Exception {
        return api.uploader.uploadPhoto(FeedStoryType.FEED_STORY, videoSource, null , null);
    }

    public VideoFinalConfigureResponse postVideo(DirectVideoSource videoSource, ParamsBase options) throws Exception {
        return api.uploader.configureVideo(FeedStoryType.FEED_STORY, videoSource, options , null , null);
    }

    public StoryGroup fetchStoryGroup(ArrayList<FeedItem> stories , String reelId) throws Exception {
        return api.uploader.uploadAlbumItems(stories,reelId);
    }

    public StatusResponse fetchStoryTray() throws Exception {
        StoryTrayRequest request = new StoryTrayRequest();
        // The cast throws ClassCastException if execute returns another response type for this
        // request.
        return (StatusResponse) api.execute(request);
    }

    public StoryDetail fetchStory(String shortCode) throws Exception {
        StoryDetailRequest request = new StoryDetailRequest(shortCode);
        return (StoryDetail) api.execute(request);
    }

    public StoryMedia getUserStory(String url) throws Exception {
        StoryMediaRequest request = new StoryMediaRequest(url);
        return (StoryMedia) api.execute(request);
    }

    public ApiResponse markSeen(ArrayList<FeedItem> items, String sourceId) throws Exception {
        // Uuid, user id and CSRF token are read from the client at call time, so the request uses
        // whatever session the client holds when markSeen runs.
        return api.execute(new StoriesSeenRequest(api.getUuid(), api.getUserId(), api.getCsrfToken(), items));
    }

}
