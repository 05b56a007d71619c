package app.core;

import java.util.ArrayList;

import ir.feed.DirectVideoSource;
import ir.feed.FeedOptions;

/**
 * Story requests sent through the shared ApiClient; each call may throw and does no handling
 * itself.
 */
public class StoryApi {
    private ApiClient api;

    public StoryApi(ApiClient api) {
        this.api = api;
    }

    public FeedStory fetchFeedStory(DirectVideoSource videoSource) throws Exception {
        return api.feedService.fetchFeed(FeedType.FEED_STORY, videoSource, null , null);
    }

    public FeedStoryOptions fetchFeedStoryWithOptions(DirectVideoSource videoSource, FeedOptions options) throws Exception {
        return api.feedService.fetchFeed(FeedType.FEED_STORY, videoSource, options , null , null);
    }

    public StoryGroup fetchStoryGroup(ArrayList<Media> stories , String reelId) throws Exception {
        return api.feedService.fetchGroup(stories,reelId);
    }

    /**
     * The raw result is cast to StatusResponse; callers must cast further to the concrete result
     * type.
     */
    public StatusResponse fetchStoryTray() throws Exception {
        StoryTrayRequest request = new StoryTrayRequest();
        return (StatusResponse) api.execute(request);
    }

    public StoryDetail fetchStoryDetail(String shortCode) throws Exception {
        StoryDetailRequest request = new StoryDetailRequest(shortCode);
        return (StoryDetail) api.execute(request);
    }

    public StoryMedia fetchStoryMedia(String url) throws Exception {
        StoryMediaRequest request = new StoryMediaRequest(url);
        return (StoryMedia) api.execute(request);
    }

}
