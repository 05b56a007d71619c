package app.core;

import ir.direct.DirectPostBody;
import ir.direct.DirectVideoSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DirectApi {
    private ApiClient apiClient;

    public DirectApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Common path for every outgoing item. It sends the account's uuid, user id (as text) and csrf
     * token with the action "send_item".
     */
    private DirectMessage sendItem(ContentType2 contentType, DirectPostBody directPostBody, String threadId, List<String> clientContexts) throws Exception {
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
        DirectInboxRequest inboxRequest = new DirectInboxRequest(cursor, true, true);
        return apiClient.execute(inboxRequest);
    }

    public ThreadResponse fetchThread(String threadId, String cursor) throws Exception {
        DirectThreadRequest directThreadRequest = new DirectThreadRequest(threadId, true, cursor);
        return apiClient.execute(directThreadRequest);
    }

    public PendingInboxResponse fetchPendingInbox(String cursor, boolean primary, String pendingCursor) throws Exception {
        PendingInboxRequest pendingInboxRequest = new PendingInboxRequest(
                cursor,
                primary,
                true,
                pendingCursor);
        return apiClient.execute(pendingInboxRequest);
    }

    /**
     * Uploads the video first, then sends it. If the upload throws, nothing is sent to the thread.
     */
    public DirectMessage sendVideo(String threadId, ArrayList<String> userIds, DirectVideoSource directVideoSource) throws Exception {
        FeedStoryType story_type = FeedStoryType.FEED_DIRECT;
        ConfigureResponse configureResponse = apiClient.uploader.uploadVideo(
                story_type,
                directVideoSource.getVideo()
        );
        DirectPostBody directPostBody = new DirectPostBody();
        // The upload id comes from the source video and is paired with the configure result from
        // the upload.
        directPostBody.setUploadId(directVideoSource.getVideo().getUploadId());
        directPostBody.setVideoResult(configureResponse.getVideoResult());
        return sendItem(
                ContentType2.video,
                directPostBody,
                threadId,
                userIds);
    }

    public DirectMessage sendStory(String threadId, ArrayList<String> userIds, String ravenId, String text) throws Exception {
        DirectPostBody directPostBody = new DirectPostBody();
        directPostBody.setStoryMediaId(ravenId);
        directPostBody.setText(text);
        return sendItem(
                ContentType2.story,
                directPostBody,
                threadId,
                userIds);
    }

    public DirectMessage sendLike(String threadId, List<String> userIds) throws Exception {
        DirectPostBody directPostBody = new DirectPostBody();
        return sendItem(
                ContentType2.like,
                directPostBody,
                threadId,
                userIds);
    }

    /**
     * The list given as username fills the same recipient argument that the other send methods
     * fill with user ids.
     */
    public DirectMessage sendPhoto(String threadId, List<String> username, File file) throws Exception {
        DirectPostBody directPostBody = new DirectPostBody();
        directPostBody.setFile(file);
        return sendItem(
                ContentType2.photo,
                directPostBody,
                threadId,
                username);
    }

    public DirectMessage sendText(String threadId, List<String> userIds, String message) throws Exception {
        // A null or empty message is rejected before any request is built.
        if (message == null || message.isEmpty()) throw new Exception("text is empty");
        DirectPostBody directPostBody = new DirectPostBody();
        directPostBody.setText(message);
        return sendItem(
                ContentType2.message,
                directPostBody,
                threadId,
                userIds);
    }

    public DirectMessage sendMediaShare(String threadId, List<String> userIds, String mediaId, MediaType mediaType, String text) throws Exception {
        // Albums are refused here with an exception, before a request is built.
        if (mediaType == MediaType.album) throw new Exception("Mediya type error");
        DirectPostBody directPostBody = new DirectPostBody();
        directPostBody.setMediaId(mediaId);
        directPostBody.setMediaType(mediaType);
        directPostBody.setText(text);
        return sendItem(
                ContentType2.media_share,
                directPostBody,
                threadId,
                userIds);
    }

    public DirectMessage sendHashtag(String threadId, List<String> userIds, String hashtag, String text) throws Exception {
        DirectPostBody directPostBody = new DirectPostBody();
        directPostBody.setHashtag(hashtag);
        directPostBody.setText(text);
        return sendItem(
                ContentType2.hashtag,
                directPostBody,
                threadId,
                userIds);
    }

    /**
     * Built from a MuteThreadRequest with uuid, csrf token and cursor, and returns its
     * MuteThreadResponse.
     */
    public MuteThreadResponse fetchActivity(String cursor) throws Exception {
        MuteThreadRequest muteThreadRequest = new MuteThreadRequest(apiClient.getUuid(), apiClient.getCsrfToken(), cursor);
        return apiClient.execute(muteThreadRequest);
    }

    public DirectMessage likeItem(String threadId, String itemId) throws Exception {
        // A like reaction with status "created" on one item. No recipient list is sent, only the
        // thread id.
        DirectPostBody directPostBody = new DirectPostBody();
        directPostBody.setReactionType(ReactionType.like);
        directPostBody.setReactionStatus(ReactionStatus.created);
        directPostBody.setItemId(itemId);
        directPostBody.setNodeType("item");
        return sendItem(
                ContentType2.reaction,
                directPostBody,
                threadId,
                null);
    }

    /**
     * Same body as likeItem, with the reaction status set to "deleted".
     */
    public DirectMessage unlikeItem(String threadId, String itemId) throws Exception {
        DirectPostBody directPostBody = new DirectPostBody();
        directPostBody.setReactionType(ReactionType.like);
        directPostBody.setReactionStatus(ReactionStatus.deleted);
        directPostBody.setItemId(itemId);
        directPostBody.setNodeType("item");
        return sendItem(
                ContentType2.reaction,
                directPostBody,
                threadId,
                null);
    }

    public SettingsResponse fetchSettings(String cursor) throws Exception {
        SettingsRequest settingsRequest = new SettingsRequest(apiClient.getUuid(), apiClient.getCsrfToken(), cursor);
        return apiClient.execute(settingsRequest);
    }

    public DirectItemDeleteResponse deleteItem(String threadId, String itemId) throws Exception {
        DirectItemDeleteRequest directItemDeleteRequest = new DirectItemDeleteRequest(apiClient.getUuid(), apiClient.getCsrfToken(), threadId, itemId);
        return apiClient.execute(directItemDeleteRequest);
    }

    public MarkSeenResponse markSeen(String itemId, String threadId) throws Exception {
        // The third argument is fixed to true and the action is "mark_seen". Note the argument
        // order: item id comes before thread id.
        MarkSeenRequest markSeenRequest = new MarkSeenRequest(apiClient.getUuid(), apiClient.getCsrfToken(), true, "mark_seen", itemId, threadId);
        return apiClient.execute(markSeenRequest);
    }
}
