/*
 * Builds the configure call that turns an uploaded photo, identified by the upload id of the
 * source's owner, into a feed post, a story or a story broadcast in direct; the feed type picks
 * the path. bodyMap assembles the fields, getBody serializes them, and bodyMap is package-visible
 * rather than private. The reply is read as a FeedStory.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import ir.b.DirectVideoSource;

/**
 * Turns an uploaded photo into a post, a story or a story sent in direct, by the feed type.
 */
public class PhotoConfigureRequest extends ApiRequest {
    private String uuid;
    private String userId;
    private String csrfToken;
    private FeedStoryType feedType;
    private DeviceInfo device;
    private DirectVideoSource source;
    private String threadId;
    private ArrayList<String> users;

    public PhotoConfigureRequest(String uuid, String userId, String csrfToken, FeedStoryType feedType, DeviceInfo device,
                                 DirectVideoSource source, String threadId, ArrayList<String> users) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.feedType = feedType;
        this.device = device;
        this.source = source;
        this.threadId = threadId;
        this.users = users;
    }

    @Override
    public String getPath() {
        switch (feedType) {
            // Any feed type other than the two story kinds, including a plain feed post, goes to
            // media/configure/.
            case FEED_STORY:
                return "media/configure_to_story/";
            case FEED_DIRECT_STORY:
                return "direct_v2/threads/broadcast/configure_photo/";
            default:
                return "media/configure/";
        }
    }

    /**
     * The fields shared by photo and video configure calls.
     */
    Map<String, Object> bodyMap() throws JsonProcessingException {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_uid", userId);
        map.put("_csrftoken", csrfToken);
        // source and its owner must be non-null, because the owner supplies the upload id and also
        // the width and height sent under extra.
        map.put("upload_id", source.getOwner().getUploadId());
        map.put("caption", source.getCaption());
        // Tags and location are serialized to JSON text first, so they arrive as strings inside
        // the body's JSON. Each is left out when absent.
        if (source.getEdits() != null) map.put("usertags", JsonUtils.toJson(source.getEdits()));
        if (source.getMetadata() != null) map.put("location", JsonUtils.toJson(source.getMetadata()));
        Map<String, Object> deviceMap = new LinkedHashMap<>();
        deviceMap.put("manufacturer", device.getManufacturer());
        deviceMap.put("model", device.getModel());
        deviceMap.put("android_version", device.getAndroidApiVersion());
        deviceMap.put("android_release", device.getAndroidRelease());
        map.put("device", deviceMap);
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("source_width", source.getOwner().getWidth());
        extra.put("source_height", source.getOwner().getHeight());
        map.put("extra", extra);
        // A thread id wins over a user list, and with neither set, no recipient field is sent.
        // Both values are JSON arrays written as text; for example, thread id 42 gives the string
        // ["42"].
        if (threadId != null) {
            map.put("thread_ids", "[\"" + threadId + "\"]");
        } else if (users != null) {
            map.put("recipient_users", "[" + JsonUtils.toJsonArray(users.toArray(new String[0])) + "]");
        }
        return map;
    }

    @Override
    public String getBody() throws JsonProcessingException {
        return JsonUtils.toJson(bodyMap());
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(FeedStory.class, response);
    }
}
