package app.core;

public class RequestService
{
    private ApiClient client;

    public RequestService(ApiClient client) {
        this.client=client;
    }

    public StoryTrayResult fetchCollections() throws Exception {
        // Same session triple (uuid, CSRF token, user id) is used for all three calls; the
        // trailing false is passed as the request's last constructor flag.
        SavedRequest request = new SavedRequest(client.getUuid(),client.getCsrfToken(),client.getUserId(),false);
        // The cast relies on this request's parseResponse producing a StoryTrayResult; a mismatch
        // surfaces as ClassCastException here.
        return (StoryTrayResult)client.execute(request);
    }
    public CollectionsResponse fetchSavedMedia() throws Exception {
        CollectionsRequest request = new CollectionsRequest(client.getUuid(),client.getCsrfToken(),client.getUserId());
        return (CollectionsResponse)client.execute(request);
    }
    public FeedResponse fetchCollectionFeed() throws Exception {
        FeedRequest request = new FeedRequest(client.getUuid(),client.getCsrfToken(),client.getUserId());
        return (FeedResponse)client.execute(request);
    }
}
