/*
 * Builds one direct-message send request for a given kind of content. getPath picks the broadcast
 * endpoint from messageType, getEntity fills the form fields from the DirectPostBody, and
 * createPost sets the multipart header. Every kind except story is sent as multipart form data
 * whose boundary is the uuid, matching the Content-Type header set in createPost. Story requests
 * instead send a signed body made from a JSON map of the same common fields. parseResponse decodes
 * the reply into a SendItemResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import ir.b.DirectPostBody;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class SendItemRequest extends ApiRequest {

    /**
     * Used both as the _uuid form value and as the multipart boundary.
     */
    private String uuid;
    private String userId;
    private String csrfToken;
    private String threadId;
    private List<String> recipientIds;
    private String action;
    private DirectPostBody shareItem;
    /**
     * Selects the endpoint, the body fields, and whether the signed story body is used.
     */
    private ContentType2 messageType;

    public SendItemRequest(String uuid, String userId, String csrfToken, String threadId, List<String> recipientIds, DirectPostBody data, ContentType2 messageType, String action) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.threadId = threadId;
        this.recipientIds = recipientIds;
        this.shareItem = data;
        this.messageType = messageType;
        this.action = action;
    }

    public SendItemResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(SendItemResponse.class, response);
    }

    @Override
    public HttpPost createPost(String url, String body) {
        HttpPost post = super.createPost(url, body);
        // Story bodies are a StringEntity rather than multipart, so they skip the boundary header.
        // For every other kind, this boundary must equal the one set in getEntity.
        if (messageType != ContentType2.story) {
            post.setHeader("Content-Type", "multipart/form-data; boundary=" + uuid);
        }
        return post;
    }


    @Override
    public String getBody() throws JsonProcessingException {
        return " ";
    }

    @Override
    public String getPath() {
        // Any kind without a case here gets an empty path.
        switch (messageType) {
            case reaction:
                return "direct_v2/threads/broadcast/reaction/";
            case message:
                return "direct_v2/threads/broadcast/text/";
            case hashtag:
                return "direct_v2/threads/broadcast/hashtag/";
            case location:
                return "direct_v2/threads/broadcast/location/";
            case like:
                return "direct_v2/threads/broadcast/like/";
            case profile:
                return "direct_v2/threads/broadcast/profile/";
            case photo:
                return "direct_v2/threads/broadcast/upload_photo/";
            case video:
                return "direct_v2/threads/broadcast/configure_video/";
            case media_share:
                return "direct_v2/threads/broadcast/media_share/";
            case links:
                return "direct_v2/threads/broadcast/link/";
            case story:
                // Only a MediaType.video item asks for video; a null or any other media type falls
                // back to photo.
                return "direct_v2/threads/broadcast/story_share/?media_type=" + ((shareItem.getMediaType() != null && shareItem.getMediaType() == MediaType.video) ? "video" : "photo");
            default:
                return "";
        }
    }

    public boolean isStoryRequest() {
        switch (messageType) {
            case story:
                return true;
            default:
                return false;
        }
    }

    @Override
    public HttpEntity getEntity() throws JsonProcessingException, UnsupportedEncodingException {
        // actualParams collects the fields used only on the story path, and entityBuilder collects
        // them for every other kind. Both are filled below, but only one of them is returned.
        Map<String, String> actualParams = new LinkedHashMap<>();
        MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
        entityBuilder.setBoundary(uuid);
        switch (messageType) {
            case reaction:
                // Reaction fields come from these getters: reaction_type from getCallback,
                // reaction_status from getProgressListener, item_id from getAlbumId and node_type
                // from getHashtag.
                entityBuilder.addTextBody("reaction_type", shareItem.getCallback().toString());
                entityBuilder.addTextBody("reaction_status", shareItem.getProgressListener().toString());
                entityBuilder.addTextBody("item_id", shareItem.getAlbumId());
                entityBuilder.addTextBody("node_type", shareItem.getHashtag());
                break;
            case location:
                entityBuilder.addTextBody("venue_id", shareItem.getUploadTag());
                // The optional text part is added only for a non-empty caption, here and in the
                // hashtag and profile cases.
                if (shareItem.getCaption() != null && !shareItem.getCaption().isEmpty()) {
                    entityBuilder.addTextBody("text", shareItem.getCaption(), ContentType.APPLICATION_JSON);
                }
                break;
            case hashtag:
                // The hashtag value is read from getLocation.
                entityBuilder.addTextBody("hashtag", shareItem.getLocation(), ContentType.APPLICATION_JSON);
                if (shareItem.getCaption() != null && !shareItem.getCaption().isEmpty()) {
                    entityBuilder.addTextBody("text", shareItem.getCaption(), ContentType.APPLICATION_JSON);
                }
                break;
            case profile:
                entityBuilder.addTextBody("profile_user_id", shareItem.getSubtitle());
                if (shareItem.getCaption() != null && !shareItem.getCaption().isEmpty()) {
                    entityBuilder.addTextBody("text", shareItem.getCaption(), ContentType.APPLICATION_JSON);
                }
                break;
            case like:
                break;
            case photo:
                // The file name carries the current time in milliseconds, for example
                // photo_1234.jpg.
                entityBuilder.addBinaryBody("photo", shareItem.getFile(), ContentType.APPLICATION_OCTET_STREAM, "photo_" + System.currentTimeMillis() + ".jpg");
                break;
            case video:
                // The upload id comes from getLocationName; video_result is added only when
                // getAudience is non-null.
                entityBuilder.addTextBody("upload_id", shareItem.getLocationName());
                if (shareItem.getAudience() != null) {
                    entityBuilder.addTextBody("video_result", shareItem.getAudience());
                }
                break;
            case media_share:
                entityBuilder.addTextBody("media_id", shareItem.getSourceId());
                if (shareItem.getCaption() != null && !shareItem.getCaption().isEmpty()) {
                    entityBuilder.addTextBody("text", shareItem.getCaption());
                }
                // media_type is sent only for photo or video items, as the enum's toString text.
                if ((shareItem.getMediaType() != null && shareItem.getMediaType() == MediaType.photo) || (shareItem.getMediaType() == MediaType.video)) {
                    entityBuilder.addTextBody("media_type", shareItem.getMediaType().toString());
                }
                break;

            case message:
                // Unlike the optional text parts above, the caption is always added for a plain
                // message.
                entityBuilder.addTextBody("text", shareItem.getCaption(), ContentType.APPLICATION_JSON);
                break;
            case links:
                // link_urls is the tag list written as a JSON array and is sent only when the list
                // exists; link_text always carries the caption.
                ArrayList<String> links = shareItem.getTags();
                if (links != null) {
                    entityBuilder.addTextBody("link_urls", JsonUtils.toJson(links), ContentType.APPLICATION_JSON);
                }
                entityBuilder.addTextBody("link_text", shareItem.getCaption(), ContentType.APPLICATION_JSON);
                break;
            case story:
                // Story fields go into the map rather than the multipart builder. Text is added
                // for any non-null caption, including an empty one.
                actualParams.put("story_media_id", shareItem.getStatus());
                if (shareItem.getCaption() != null) {
                    actualParams.put("text", shareItem.getCaption());
                }
                actualParams.put("_uid", userId);
                break;
        }
        // A thread id takes priority over recipients. With threadId "55" the field is thread_ids
        // ["55"]. With no thread and recipients 1 and 2 it is recipient_users [["1","2"]]. With
        // neither, no target field is sent.
        if (threadId != null && !threadId.isEmpty()) {
            List<String> threadIdList = new ArrayList<>();
            threadIdList.add(threadId);
            // Joining the ids with "," and adding the outer quotes gives a quoted, comma-separated
            // list.
            String ids = "\"" + JsonUtils.join("\",\"", threadIdList.toArray(new String[threadIdList.size()])) + "\"";
            entityBuilder.addTextBody("thread_ids", "[" + ids + "]");
            actualParams.put("thread_ids", "[" + ids + "]");
        } else if (recipientIds != null && recipientIds.size() > 0) {
            String ids = "\"" + JsonUtils.join("\",\"", recipientIds.toArray(new String[recipientIds.size()])) + "\"";
            entityBuilder.addTextBody("recipient_users", "[[" + ids + "]]");
            actualParams.put("recipient_users", "[[" + ids + "]]");
        }
        // client_context is generated separately for the multipart form and for the map; only the
        // value in the returned body is sent.
        entityBuilder.addTextBody("client_context", JsonUtils.generateUuid(true));
        entityBuilder.addTextBody("action", action);
        entityBuilder.addTextBody("_csrftoken", csrfToken);
        entityBuilder.addTextBody("_uuid", uuid);
        actualParams.put("client_context", JsonUtils.generateUuid(true));
        actualParams.put("action", action);
        actualParams.put("_csrftoken", csrfToken);
        actualParams.put("_uuid", uuid);
        // Story requests return the signed JSON of the map; all others return the built multipart
        // entity.
        return isStoryRequest() ? new StringEntity(JsonUtils.generateSignedBody(JsonUtils.toJson(actualParams))) : entityBuilder.build();
    }
}
