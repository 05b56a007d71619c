/*
 * Holds one live broadcast parsed from a decoded JSON map. The broadcast_owner object becomes a
 * BroadcastOwner, and every other key is stored as text through String.valueOf, including counts,
 * flags and times. parseFields reads each key once in a fixed order: a missing key gives null, and
 * an exception logs a message and leaves the remaining fields unassigned.
 */
package app.core;

import java.util.Map;

public class Broadcast extends BaseModel {

    /**
     * The only nested model; a value that is not a map yields null, just as a missing key does.
     */
    private BroadcastOwner owner;
    /**
     * The field names drop the broadcast_ prefix of their keys: status reads broadcast_status and
     * message reads broadcast_message.
     */
    private String status;
    private String coverFrameUrl;
    private String publishedTime;
    private String message;
    /**
     * Kept as text, so a JSON true is stored as "true" and callers compare strings rather than
     * booleans.
     */
    private String muted;
    private String mediaId;
    private String id;
    private String rtmpPlaybackUrl;
    private String dashAbrPlaybackUrl;
    private String dashPlaybackUrl;
    private String rankedPosition;
    private String organicTrackingToken;
    private String seenRankedPosition;
    /**
     * Counts stay as text: a viewer_count of 42 becomes "42" and a JSON 42.0 becomes "42.0", so
     * any numeric use needs parsing first.
     */
    private String viewerCount;
    private String dashManifest;
    /**
     * expire_at and published_time keep their raw text; no time conversion happens here.
     */
    private String expireAt;
    private String encodingTag;
    private String totalUniqueViewerCount;


    public Broadcast(Map<String, Object> objectMap) {
        super(objectMap);
    }

    @Override
    public void parseFields(Map<String, Object> objectMap) {
        try {
            Object currentObject = objectMap.get("broadcast_owner");
            owner = currentObject != null && currentObject instanceof Map ? new BroadcastOwner((Map<String, Object>) currentObject) : null;

            currentObject = objectMap.get("broadcast_status");
            status = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("cover_frame_url");
            coverFrameUrl = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("published_time");
            publishedTime = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("broadcast_message");
            message = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("muted");
            muted = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("media_id");
            mediaId = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("id");
            id = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("rtmp_playback_url");
            rtmpPlaybackUrl = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("dash_abr_playback_url");
            dashAbrPlaybackUrl = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("dash_playback_url");
            dashPlaybackUrl = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("ranked_position");
            rankedPosition = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("organic_tracking_token");
            organicTrackingToken = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("seen_ranked_position");
            seenRankedPosition = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("viewer_count");
            viewerCount = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("dash_manifest");
            dashManifest = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("expire_at");
            expireAt = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("encoding_tag");
            encodingTag = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("total_unique_viewer_count");
            totalUniqueViewerCount = currentObject != null ? String.valueOf(currentObject) : null;

        } catch (Exception e) {
            // The log line carries only the exception text, and the fields parsed before the
            // failure stay set on the object.
            ConsoleLogger.print(" Broadcast :" + e.getMessage());
        }
    }

}
