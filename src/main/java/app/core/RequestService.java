/*
 * Gathers account calls that share one ApiClient. Each method builds a request from the client's
 * uuid, CSRF token and user id, plus any arguments, runs it through client.execute and casts the
 * result to the expected response type. The client must have those session values in place before
 * any call.
 */
package app.core;

public class RequestService
{
    private ApiClient client;

    public RequestService(ApiClient client) {
        this.client=client;
    }

    public StoryTrayResult fetchStoryTray() throws Exception {
        // The last constructor argument is passed as false for this request.
        SavedRequest request = new SavedRequest(client.getUuid(),client.getCsrfToken(),client.getUserId(),false);
        // The cast throws ClassCastException if execute returns any other response type.
        return (StoryTrayResult)client.execute(request);
    }
    public StoryTrayResult editProfile(String username, String fullName, String externalUrl, String biography) throws Exception {
        EditProfileRequest request = new EditProfileRequest(client.getUuid(),client.getCsrfToken(),client.getUserId(),username,fullName,externalUrl,biography);
        return (StoryTrayResult)client.execute(request);
    }
    public CollectionsResponse setPublic() throws Exception {
        CollectionsRequest request = new CollectionsRequest(client.getUuid(),client.getCsrfToken(),client.getUserId());
        return (CollectionsResponse)client.execute(request);
    }
    public FeedResponse setPrivate() throws Exception {
        FeedRequest request = new FeedRequest(client.getUuid(),client.getCsrfToken(),client.getUserId());
        return (FeedResponse)client.execute(request);
    }
}
