/*
 * Turns one decoded JSON object that describes a media item into typed fields. Text values go
 * through String.valueOf, and numbers and booleans are read from their text form. Nested objects
 * become ImageVersions, UsertagsInfo and Headline, and arrays become lists of VideoVersion,
 * AndroidLink and AdMetadata. The map is handed to the BaseModel constructor, and parseFields
 * reads each key in a fixed order inside one try block, so a failure on one key logs a message and
 * leaves that key and every later one unassigned. Only the image versions, video versions, size,
 * media type and user tags have getters.
 */
package app.core;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

public class AlbumItem extends BaseModel {
    public AlbumItem(Map<String, Object> objectMap) {
        super(objectMap);
    }

    public ImageVersions getImageVersions() {
        return imageVersions;
    }

    private String pk;
    private String id;
    private String carouselParentId;
    private ImageVersions imageVersions;
    private ArrayList<VideoVersion> videoVersions;
    private Boolean hasAudio;
    private Double videoDuration;
    private String videoSubtitlesUri;
    private Integer originalWidth;
    private Integer originalHeight;
    private MediaType mediaType;
    private UsertagsInfo usertags;
    private String preview;
    private Headline headline;
    private String link;
    private String linkText;
    private String linkHintText;
    private ArrayList<AndroidLink> androidLinks;
    private ArrayList<AdMetadata> adMetadata;
    private String adAction;
    private String adLinkType;
    private String forceOverlay;
    private String hideNuxText;
    private String overlayText;
    private String overlayTitle;
    private String overlaySubtitle;
    private Double viewCount;

    /**
     * Keys are read in this order: ids, images, videos, audio and duration, size, media type,
     * tags, link and ad data, overlays, then view count. An exception stops the sequence at the
     * failing key. For example, an original_width of "abc" makes BigDecimal throw, so
     * originalHeight, mediaType and everything after it keep whatever value they held before,
     * which is null on a fresh object.
     */
    @Override
    public void parseFields(Map<String, Object> objectMap) {
        try {
            Object currentObject = objectMap.get("pk");
            pk = currentObject != null ? String.valueOf(currentObject) : null;
            currentObject = objectMap.get("id");
            id = currentObject != null ? String.valueOf(currentObject) : null;
            currentObject = objectMap.get("carousel_parent_id");
            carouselParentId = currentObject != null ? String.valueOf(currentObject) : null;
            currentObject = objectMap.get("image_versions2");
            // A value that is present but is not a map, such as a string, gives null just as a
            // missing key does.
            imageVersions = currentObject != null && currentObject instanceof Map ? new ImageVersions((Map<String, Object>) currentObject) : null;
            //video versions
            currentObject = objectMap.get("video_versions");
            // The list is replaced only when the key holds an ArrayList; a missing key or another
            // list type leaves videoVersions as it was. Entries that are not maps are skipped, so
            // [{...}, "x"] yields one VideoVersion.
            if (currentObject != null && currentObject instanceof ArrayList<?>) {
                videoVersions = new ArrayList<VideoVersion>();
                for (Object videoObject : (ArrayList<?>) currentObject) {
                    if (videoObject instanceof Map) {
                        Map<String, Object> innerDataMap = (Map<String, Object>) videoObject;
                        VideoVersion videoVersion = new VideoVersion(innerDataMap);
                        videoVersions.add(videoVersion);
                    }
                }
            }
            currentObject = objectMap.get("has_audio");
            // Boolean.valueOf is true only for the text "true" in any case, so a has_audio of 1 or
            // "yes" becomes false rather than null.
            hasAudio = currentObject != null ? Boolean.valueOf(currentObject + "") : null;
            currentObject = objectMap.get("video_duration");
            // Accepts a number or numeric text, such as 12 or "12.5"; other text throws
            // NumberFormatException and ends parsing here.
            videoDuration = currentObject != null ? Double.valueOf(currentObject + "") : null;
            currentObject = objectMap.get("video_subtitles_uri");
            videoSubtitlesUri = currentObject != null ? String.valueOf(currentObject) : null;
            currentObject = objectMap.get("original_width");
            // Integer parsing works on the text form, so 1080 and 1080.0 both give 1080.
            originalWidth = currentObject != null ? Math.toIntExact(new BigDecimal(currentObject + "").longValue()) : null;
            currentObject = objectMap.get("original_height");
            originalHeight = currentObject != null ? Math.toIntExact(new BigDecimal(currentObject + "").longValue()) : null;
            currentObject = objectMap.get("media_type");
            // The text is matched by containment with "1" tested first: 1 gives photo, 2 gives
            // video, "12" gives photo. A value with neither digit, such as 8, leaves mediaType
            // unset, and ReviewPresenter then shows nothing for the item.
            if (currentObject != null) {
                String string = String.valueOf(currentObject);
                if (string.contains("1"))
                    mediaType = MediaType.photo;
                else if (string.contains("2")) {
                    mediaType = MediaType.video;
                }
            }
            currentObject = objectMap.get("usertags");
            usertags = currentObject != null && currentObject instanceof Map ? new UsertagsInfo((Map<String, Object>) currentObject) : null;
            currentObject = objectMap.get("preview");
            preview = currentObject != null ? String.valueOf(currentObject) : null;
            currentObject = objectMap.get("headline");
            headline = currentObject != null && currentObject instanceof Map ? new Headline((Map<String, Object>) currentObject) : null;
            currentObject = objectMap.get("link");
            link = currentObject != null ? String.valueOf(currentObject) : null;
            currentObject = objectMap.get("link_text");
            linkText = currentObject != null ? String.valueOf(currentObject) : null;
            currentObject = objectMap.get("link_hint_text");
            linkHintText = currentObject != null ? String.valueOf(currentObject) : null;
            //android links
            currentObject = objectMap.get("android_links");
            // Same rule as the video list: only an ArrayList replaces androidLinks, and entries
            // that are not maps are dropped.
            if (currentObject != null && currentObject instanceof ArrayList<?>) {
                androidLinks = new ArrayList<AndroidLink>();
                for (Object androidLinkObject : (ArrayList<?>) currentObject) {
                    if (androidLinkObject instanceof Map) {
                        Map<String, Object> innerDataMap = (Map<String, Object>) androidLinkObject;
                        AndroidLink androidLink = new AndroidLink(innerDataMap);
                        androidLinks.add(androidLink);
                    }
                }
            }
            //ad_metadata
            currentObject = objectMap.get("ad_metadata");
            // Same rule again for ad metadata: a missing or non-ArrayList value keeps the previous
            // list, and entries that are not maps are skipped.
            if (currentObject != null && currentObject instanceof ArrayList<?>) {
                adMetadata = new ArrayList<AdMetadata>();
                for (Object adMetadataObject : (ArrayList<?>) currentObject) {
                    if (adMetadataObject instanceof Map) {
                        Map<String, Object> innerDataMap = (Map<String, Object>) adMetadataObject;
                        AdMetadata metadata = new AdMetadata(innerDataMap);
                        adMetadata.add(metadata);
                    }
                }
            }
            currentObject = objectMap.get("ad_action");
            adAction = currentObject != null ? String.valueOf(currentObject) : null;
            currentObject = objectMap.get("ad_link_type");
            adLinkType = currentObject != null ? String.valueOf(currentObject) : null;
            currentObject = objectMap.get("force_overlay");
            forceOverlay = currentObject != null ? String.valueOf(currentObject) : null;
            currentObject = objectMap.get("hide_nux_text");
            hideNuxText = currentObject != null ? String.valueOf(currentObject) : null;
            currentObject = objectMap.get("overlay_text");
            overlayText = currentObject != null ? String.valueOf(currentObject) : null;
            currentObject = objectMap.get("overlay_title");
            overlayTitle = currentObject != null ? String.valueOf(currentObject) : null;
            currentObject = objectMap.get("overlay_subtitle");
            overlaySubtitle = currentObject != null ? String.valueOf(currentObject) : null;
            currentObject = objectMap.get("view_count");
            // view_count is kept as a Double even for whole numbers, so 42 becomes 42.0.
            viewCount = currentObject != null ? Double.valueOf(currentObject + "") : null;
        } catch (Exception e) {
            // Only the exception message is logged and nothing is rethrown, so callers get a
            // partly filled item rather than an error.
            ConsoleLogger.print(" CarouselMedia :" + e.getMessage());
        }
    }

    public ArrayList<VideoVersion> getVideoVersions() {
        return videoVersions;
    }

    /**
     * Width and height come from original_width and original_height and are null when those keys
     * are absent; ReviewPresenter passes them on for tag label placement.
     */
    public Integer getWidth() {
        return originalWidth;
    }

    public Integer getHeight() {
        return originalHeight;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public UsertagsInfo getUsertags() {
        return usertags;
    }
}
