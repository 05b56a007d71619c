/*
 * Wraps the direct-message calls of an ApiClient. Each public method builds one request object,
 * hands it to apiClient.execute and returns the typed response. Send and reaction methods fill a
 * DirectPostBody with the fields their content type needs, then go through sendItem, which adds
 * the session values and the "send_item" action. Read methods such as fetchInbox, fetchThread and
 * fetchSettings build their own request types and pass a paging cursor straight through. sendVideo
 * is the only method that uploads first, and the upload has to finish before the send because its
 * result goes into the body.
 */
package app.core;

import ir.b.DirectPostBody;
import ir.b.DirectVideoSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DirectApi {
    /**
     * Every method reads the uuid, user id and csrf token from this client at call time and
     * executes its request through it.
     */
    private ApiClient apiClient;

    public DirectApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Shared send path for every content type. The numeric user id becomes text by concatenation
     * with an empty string. Callers pass their recipient id list in the clientContexts slot, and
     * the reaction methods pass null there.
     */
    private SendItemResponse sendItem(ContentType2 contentType, DirectPostBody directPostBody, String threadId, List<String> clientContexts) throws Exception {
        SendItemRequest sendItemRequest = new SendItemRequest(
                apiClient.getUuid(),
                apiClient.getUserId() + "",
                apiClient.getCsrfToken(),
                threadId,
                clientContexts,
                directPostBody,
                contentType,
                "send_item"
        );
        return apiClient.execute(sendItemRequest);
    }

    public DirectInboxResponse fetchInbox(String cursor) throws Exception {
        // The two boolean arguments are always true, so only the cursor changes from one inbox
        // page to the next.
        DirectInboxRequest inboxRequest = new DirectInboxRequest(cursor, true, true);
        return apiClient.execute(inboxRequest);
    }

    public ThreadResponse fetchThread(String threadId, String cursor) throws Exception {
        // The unified-inbox flag is always true, and getPath in DirectThreadRequest leaves the
        // cursor out of the URL when it is null or empty.
        DirectThreadRequest directThreadRequest = new DirectThreadRequest(threadId, true, cursor);
        return apiClient.execute(directThreadRequest);
    }

    public PendingInboxResponse getRankedRecipients(String cursor, boolean primary, String pendingCursor) throws Exception {
        // Builds a PendingInboxRequest from both cursors and the primary flag, with its third
        // argument always true.
        PendingInboxRequest pendingInboxRequest = new PendingInboxRequest(
                cursor,
                primary,
                true,
                pendingCursor);
        return apiClient.execute(pendingInboxRequest);
    }

    public SendItemResponse sendVideo(String threadId, ArrayList<String> userIds, DirectVideoSource directVideoSource) throws Exception {
        FeedStoryType story_type = FeedStoryType.FEED_DIRECT;
        // The upload runs before anything is sent. If it throws, no item is sent. On success its
        // ConfigureResponse result is copied into the body's audience field.
        ConfigureResponse configureResponse = apiClient.uploader.uploadVideo(
                story_type,
                directVideoSource.getOwner()
        );
        DirectPostBody directPostBody = new DirectPostBody();
        // The upload id of the source's owner is stored in the body's location name field.
        directPostBody.setLocationName(directVideoSource.getOwner().getUploadId());
        directPostBody.setAudience(configureResponse.getResult());
        return sendItem(
                ContentType2.video,
                directPostBody,
                threadId,
                userIds);
    }

    public SendItemResponse sendStory(String threadId, ArrayList<String> userIds, String ravenId, String text) throws Exception {
        DirectPostBody directPostBody = new DirectPostBody();
        // The ravenId goes into the body's status field and the text into its caption.
        directPostBody.setStatus(ravenId);
        directPostBody.setCaption(text);
        return sendItem(
                ContentType2.story,
                directPostBody,
                threadId,
                userIds);
    }

    public SendItemResponse sendLike(String threadId, List<String> userIds) throws Exception {
        // Sends an empty body, so the like content type is the whole message.
        DirectPostBody directPostBody = new DirectPostBody();
        return sendItem(
                ContentType2.like,
                directPostBody,
                threadId,
                userIds);
    }

    public SendItemResponse sendPhoto(String threadId, List<String> username, File file) throws Exception {
        DirectPostBody directPostBody = new DirectPostBody();
        // The file is only attached to the body and no upload step runs here, unlike sendVideo.
        // The username list is passed as the recipient list.
        directPostBody.setFile(file);
        return sendItem(
                ContentType2.photo,
                directPostBody,
                threadId,
                username);
    }

    public SendItemResponse sendText(String threadId, List<String> userIds, String message) throws Exception {
        // Throws before any request is built, so nothing is sent for null or "" text. Text made
        // only of spaces still passes this check.
        if (message == null || message.isEmpty()) throw new Exception("text is empty");
        DirectPostBody directPostBody = new DirectPostBody();
        directPostBody.setCaption(message);
        return sendItem(
                ContentType2.message,
                directPostBody,
                threadId,
                userIds);
    }

    public SendItemResponse sendDirectMedia(String threadId, List<String> userIds, String mediaId, MediaType mediaType, String text) throws Exception {
        // Album media is refused with an exception. Any other MediaType is shared with mediaId as
        // the source id and text as the caption.
        if (mediaType == MediaType.album) throw new Exception("Mediya type error");
        DirectPostBody directPostBody = new DirectPostBody();
        directPostBody.setSourceId(mediaId);
        directPostBody.setMediaType(mediaType);
        directPostBody.setCaption(text);
        return sendItem(
                ContentType2.media_share,
                directPostBody,
                threadId,
                userIds);
    }

    public SendItemResponse sendHashtag(String threadId, List<String> userIds, String hashtag, String text) throws Exception {
        DirectPostBody directPostBody = new DirectPostBody();
        // The hashtag is stored in the body's location field and the text in its caption.
        directPostBody.setLocation(hashtag);
        directPostBody.setCaption(text);
        return sendItem(
                ContentType2.hashtag,
                directPostBody,
                threadId,
                userIds);
    }

    public MuteThreadResponse fetchActivity(String cursor) throws Exception {
        // Builds a MuteThreadRequest from the session uuid, the csrf token and the cursor.
        MuteThreadRequest muteThreadRequest = new MuteThreadRequest(apiClient.getUuid(), apiClient.getCsrfToken(), cursor);
        return apiClient.execute(muteThreadRequest);
    }

    public SendItemResponse likeItem(String threadId, String itemId) throws Exception {
        DirectPostBody directPostBody = new DirectPostBody();
        // Builds a reaction of type like with status created. The target item id goes in the album
        // id field and the fixed string "item" in the hashtag field. The recipient list is null
        // because the thread id and item id identify the target.
        directPostBody.setCallback(ReactionType.like);
        directPostBody.setProgressListener(ReactionStatus.created);
        directPostBody.setAlbumId(itemId);
        directPostBody.setHashtag("item");
        return sendItem(
                ContentType2.reaction,
                directPostBody,
                threadId,
                null);
    }

    public SendItemResponse unlikeItem(String threadId, String itemId) throws Exception {
        DirectPostBody directPostBody = new DirectPostBody();
        directPostBody.setCallback(ReactionType.like);
        // Matches likeItem in every field except the status, which is deleted here.
        directPostBody.setProgressListener(ReactionStatus.deleted);
        directPostBody.setAlbumId(itemId);
        directPostBody.setHashtag("item");
        return sendItem(
                ContentType2.reaction,
                directPostBody,
                threadId,
                null);
    }

    public SettingsResponse fetchSettings(String cursor) throws Exception {
        // Built from the session uuid, the csrf token and the paging cursor, the same way as
        // fetchActivity.
        SettingsRequest settingsRequest = new SettingsRequest(apiClient.getUuid(), apiClient.getCsrfToken(), cursor);
        return apiClient.execute(settingsRequest);
    }

    public DirectItemDeleteResponse deleteItem(String threadId, String itemId) throws Exception {
        // Identifies the message by both thread id and item id, along with the session uuid and
        // csrf token.
        DirectItemDeleteRequest directItemDeleteRequest = new DirectItemDeleteRequest(apiClient.getUuid(), apiClient.getCsrfToken(), threadId, itemId);
        return apiClient.execute(directItemDeleteRequest);
    }

    public MarkSeenResponse markSeen(String itemId, String threadId) throws Exception {
        // The third argument is fixed to true and the action is "mark_seen". Note the argument
        // order: item id comes before thread id here, but after it in the request.
        MarkSeenRequest markSeenRequest = new MarkSeenRequest(apiClient.getUuid(), apiClient.getCsrfToken(), true, "mark_seen", threadId, itemId);
        return apiClient.execute(markSeenRequest);
    }
}
