/*
 * Models one media entry from a decoded JSON map, such as a post, story item or ad, and exposes
 * part of it through getters. The constructor hands the map to the base class. parseFields copies
 * each known key into a typed field, building nested model objects from sub-maps and lists of them
 * from arrays. A media sub-map becomes a second FeedItem. Equality and hashing rest on the pk text
 * alone. A static helper turns a post URL into a numeric id by reading its last path segment as
 * base-64 digits.
 */
package app.core;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

public class FeedItem extends BaseModel {
    /**
     * Text form of the pk entry and the only value that equals and hashCode look at.
     */
    private String mediaPk;
    /**
     * Text form of the id entry, returned by getId; it is separate from mediaPk and plays no part
     * in equality.
     */
    private String mediaId;
    /**
     * Chosen by text matching in parseFields; it keeps its earlier value when media_type contains
     * none of the known digits.
     */
    private MediaType mediaType;
    private String shortcode;
    private String visibility;
    private Long takenAt;
    private Long deviceTimestamp;
    private String clientCacheKey;
    private Integer filterType;
    private Attribution attribution;
    private ImageVersions imageVersions;
    private Integer originalWidth;
    private Integer originalHeight;
    /**
     * viewCount is numeric, while viewerCount, totalViewerCount and numberOfQualities keep the
     * received text, so a count of 12 is stored as the string 12.
     */
    private Double viewCount;
    private String viewerCount;
    private String organicTrackingToken;
    private Integer commentCount;
    private Boolean hasMoreComments;
    private Integer maxNumVisiblePreviewComments;
    /**
     * List fields are assigned only when their key holds an ArrayList; otherwise they keep
     * whatever they held before the parse. Scalar fields, by contrast, are reset to null when
     * their key is missing.
     */
    private ArrayList<CommentItem> previewComments;
    private Boolean commentsDisabled;
    private ArrayList<ShareSticker> reelMentions;
    private ArrayList<StoryCta> storyCta;
    private String captionPosition;
    private String expiringAt;
    private Boolean isReelMedia;
    private String nextMaxId;
    private ArrayList<AlbumItem> carouselMedia;
    private String carouselMediaType;
    private Caption caption;
    private Boolean captionIsEdited;
    private Boolean photoOfYou;
    private ArrayList<VideoVersion> videoVersions;
    private Boolean hasAudio;
    private Double videoDuration;
    private DirectUser user;
    /**
     * likers holds full user objects, while topLikers holds plain strings; getLikers returns
     * topLikers, not this list.
     */
    private ArrayList<DirectUser> likers;
    private Integer likeCount;
    private String preview;
    private Boolean hasLiked;
    private String exploreContext;
    private String exploreSourceToken;
    private ExploreInfo explore;
    private String impressionToken;
    private UsertagsInfo usertags;
    /**
     * A nested entry parsed into its own FeedItem and reached through getMedia.
     */
    private FeedItem media;
    private StoriesInfo stories;
    private ArrayList<String> topLikers;
    private SuggestedUsers suggestedUsers;
    private Boolean isNewSuggestion;
    private Boolean commentLikesEnabled;
    private Boolean canViewerSave;
    private Boolean hasViewerSaved;
    private LocationItem location;
    private Double lat;
    private Double lng;
    private ArrayList<StoryLocation> storyLocations;
    private String algorithm;
    private ChannelInfo channel;
    private GatingInfo gating;
    private ArrayList<StoryHashtag> storyHashtags;
    private String adAction;
    private Boolean isDashEligible;
    private String videoDashManifest;
    private String numberOfQualities;
    private AdDisplayInfo injected;
    private Placeholder placeholder;
    private String socialContext;
    private String icon;
    private ArrayList<String> mediaIds;
    /**
     * These text fields take String.valueOf of whatever the map holds, so a list or map value is
     * stored as its toString text rather than parsed.
     */
    private String thumbnailUrls;
    private String largeUrls;
    private String mediaInfos;
    private String value;
    private String collapseComments;
    private ArrayList<AdMetadata> adMetadata;
    private String link;
    private String linkText;
    private String linkHintText;
    private String iTunesItem;
    private String adLinkType;
    private String adHeaderStyle;
    private String drAdType;
    private ArrayList<AndroidLink> androidLinks;
    private String forceOverlay;
    private String hideNuxText;
    private String overlayText;
    private String overlayTitle;
    private String overlaySubtitle;
    private String playbackDurationSecs;
    private String urlExpireAtSecs;
    private Boolean isSidecarChild;
    private Boolean commentThreadingEnabled;
    private String collectionId;
    private String collectionName;
    private ImageCandidate coverMedia;
    private ArrayList<String> savedCollectionIds;
    private String boostedStatus;
    private String boostUnavailableReason;
    private ArrayList<DirectUser> viewers;
    private String viewerCursor;
    private String totalViewerCount;
    private String multiAuthorReelNames;
    private ReelShare reelShare;
    private ArrayList<StoryPollSticker> storyPolls;
    private String organicPostId;

    /**
     * The decoded map is passed straight to the base class; the item has no other setup here.
     */
    public FeedItem(Map<String, Object> values) {
        super(values);
    }

    /**
     * Copies keys from the decoded map into fields in one pass. All steps share one try block, so
     * the first conversion that throws stops parsing. An example is an integer field holding a
     * value above Integer.MAX_VALUE. Fields before it keep their new values, fields after it
     * keep whatever they held, and only the message is logged.
     */
    @Override
    public void parseFields(Map<String, Object> values) {
        try {
            // Each scalar line reads the key and converts the value's text form. A missing key and
            // a JSON null both set the field to null, overwriting any earlier value.
            mediaPk = values.get("pk") != null ? String.valueOf(values.get("pk")) : null;
            mediaId = values.get("id") != null ? String.valueOf(values.get("id")) : null;

            // The value's text is tested for the substrings 1, 2 and 8 in that order, and the
            // first match wins. So 2 gives video and 8 gives album, but 18 gives photo because 1
            // is tested first.
            if (values.get("media_type") != null) {
                Object mediaTypeO = values.get("media_type");
                if (mediaTypeO.toString().contains("1")) {
                    mediaType = MediaType.photo;
                } else if (mediaTypeO.toString().contains("2")) {
                    mediaType = MediaType.video;
                } else if (mediaTypeO.toString().contains("8")) {
                    mediaType = MediaType.album;
                }
            }
            // The shortcode feeds both getCode and the post URL built in getLink.
            shortcode = values.get("code") != null ? String.valueOf(values.get("code")) : null;
            visibility = values.get("visibility") != null ? String.valueOf(values.get("visibility")) : null;
            // Numeric fields are parsed from the value's text form. A JSON integer or a double such
            // as 1.6E9 is accepted, and a fractional part is dropped.
            takenAt = values.get("taken_at") != null ? new BigDecimal(values.get("taken_at") + "").longValue() : null;
            // Like takenAt, the device time is truncated to a whole number, so 1.5E3 becomes 1500.
            deviceTimestamp = values.get("device_timestamp") != null ? new BigDecimal(values.get("device_timestamp") + "").longValue() : null;
            clientCacheKey = values.get("client_cache_key") != null ? String.valueOf(values.get("client_cache_key")) : null;
            // Integer fields pass through a long first, so 7.9 becomes 7 before toIntExact checks
            // the int range.
            filterType = values.get("filter_type") != null ? Math.toIntExact(new BigDecimal(values.get("filter_type") + "").longValue()) : null;
            // A sub-object is built only when the value is a Map. Any other type, such as a string
            // or a list, sets the field to null instead of throwing.
            attribution = values.get("attribution") != null && (values.get("attribution") instanceof Map) ? new Attribution((Map) values.get("attribution")) : null;
            // getImageUrl reads its first candidate from this object.
            imageVersions = values.get("image_versions2") != null && (values.get("image_versions2") instanceof Map) ? new ImageVersions((Map) values.get("image_versions2")) : null;
            originalWidth = values.get("original_width") != null ? Math.toIntExact(new BigDecimal(values.get("original_width") + "").longValue()) : null;
            originalHeight = values.get("original_height") != null ? Math.toIntExact(new BigDecimal(values.get("original_height") + "").longValue()) : null;
            // Double.valueOf throws NumberFormatException on text that is not a number, which ends
            // the pass at this field.
            viewCount = values.get("view_count") != null ? Double.valueOf(values.get("view_count") + "") : null;
            viewerCount = values.get("viewer_count") != null ? String.valueOf(values.get("viewer_count")) : null;
            organicTrackingToken = values.get("organic_tracking_token") != null ? String.valueOf(values.get("organic_tracking_token")) : null;
            commentCount = values.get("comment_count") != null ? Math.toIntExact(new BigDecimal(values.get("comment_count") + "").longValue()) : null;
            // Boolean.valueOf gives true only for the text true in any letter case, so a value of
            // 1 or yes becomes false.
            hasMoreComments = values.get("has_more_comments") != null ? Boolean.valueOf(values.get("has_more_comments") + "") : null;
            maxNumVisiblePreviewComments = values.get("max_num_visible_preview_comments") != null ? Math.toIntExact(new BigDecimal(values.get("max_num_visible_preview_comments") + "").longValue()) : null;
            // Only Map elements become CommentItem objects and other elements are dropped, so the
            // list can be shorter than the source array. An empty source array gives an empty
            // list, not null.
            if (values.get("preview_comments") != null && (values.get("preview_comments") instanceof ArrayList)) {
                previewComments = new ArrayList<>();
                for (Object o : ((ArrayList) values.get("preview_comments"))) {
                    if (o instanceof Map) {
                        CommentItem c = new CommentItem((Map) o);
                        previewComments.add(c);
                    }
                }
            }
            commentsDisabled = values.get("comments_disabled") != null ? Boolean.valueOf(values.get("comments_disabled") + "") : null;
            if (values.get("reel_mentions") != null && (values.get("reel_mentions") instanceof ArrayList)) {
                reelMentions = new ArrayList<>();
                for (Object o : ((ArrayList) values.get("reel_mentions"))) {
                    if (o instanceof Map) {
                        ShareSticker s = new ShareSticker((Map) o);
                        reelMentions.add(s);
                    }
                }
            }
            if (values.get("story_cta") != null && (values.get("story_cta") instanceof ArrayList)) {
                storyCta = new ArrayList<>();
                for (Object o : ((ArrayList) values.get("story_cta"))) {
                    if (o instanceof Map) {
                        StoryCta s = new StoryCta((Map) o);
                        storyCta.add(s);
                    }
                }
            }
            captionPosition = values.get("caption_position") != null ? String.valueOf(values.get("caption_position")) : null;
            expiringAt = values.get("expiring_at") != null ? String.valueOf(values.get("expiring_at")) : null;
            isReelMedia = values.get("is_reel_media") != null ? Boolean.valueOf(values.get("is_reel_media") + "") : null;
            nextMaxId = values.get("next_max_id") != null ? String.valueOf(values.get("next_max_id")) : null;
            // Carousel children become AlbumItem objects in source order, and getAlbumItems
            // returns them.
            if (values.get("carousel_media") != null && (values.get("carousel_media") instanceof ArrayList)) {
                carouselMedia = new ArrayList<>();
                for (Object o : ((ArrayList) values.get("carousel_media"))) {
                    if (o instanceof Map) {
                        AlbumItem a = new AlbumItem((Map) o);
                        carouselMedia.add(a);
                    }
                }
            }
            carouselMediaType = values.get("carousel_media_type") != null ? String.valueOf(values.get("carousel_media_type")) : null;
            caption = values.get("caption") != null && (values.get("caption") instanceof Map) ? new Caption((Map) values.get("caption")) : null;
            captionIsEdited = values.get("caption_is_edited") != null ? Boolean.valueOf(values.get("caption_is_edited") + "") : null;
            photoOfYou = values.get("photo_of_you") != null ? Boolean.valueOf(values.get("photo_of_you") + "") : null;
            // getVideoUrl reads the first entry of this list, so source order decides which
            // version is returned.
            if (values.get("video_versions") != null && (values.get("video_versions") instanceof ArrayList)) {
                videoVersions = new ArrayList<>();
                for (Object o : ((ArrayList) values.get("video_versions"))) {
                    if (o instanceof Map) {
                        VideoVersion m = new VideoVersion((Map) o);
                        videoVersions.add(m);
                    }
                }
            }
            hasAudio = values.get("has_audio") != null ? Boolean.valueOf(values.get("has_audio") + "") : null;
            videoDuration = values.get("video_duration") != null ? Double.valueOf(values.get("video_duration") + "") : null;
            // The owner is parsed as a DirectUser; getLink reads its private flag.
            user = values.get("user") != null && (values.get("user") instanceof Map) ? new DirectUser((Map) values.get("user")) : null;
            if (values.get("likers") != null && (values.get("likers") instanceof ArrayList)) {
                likers = new ArrayList<>();
                for (Object o : ((ArrayList) values.get("likers"))) {
                    if (o instanceof Map) {
                        DirectUser u = new DirectUser((Map) o);
                        likers.add(u);
                    }
                }
            }
            // A like count above the int range throws in toIntExact, so likeCount and every later
            // field are not reached.
            likeCount = values.get("like_count") != null ? Math.toIntExact(new BigDecimal(values.get("like_count") + "").longValue()) : null;
            preview = values.get("preview") != null ? String.valueOf(values.get("preview")) : null;
            hasLiked = values.get("has_liked") != null ? Boolean.valueOf(values.get("has_liked") + "") : null;
            exploreContext = values.get("explore_context") != null ? String.valueOf(values.get("explore_context")) : null;
            exploreSourceToken = values.get("explore_source_token") != null ? String.valueOf(values.get("explore_source_token")) : null;
            explore = values.get("explore") != null && (values.get("explore") instanceof Map) ? new ExploreInfo((Map) values.get("explore")) : null;
            impressionToken = values.get("impression_token") != null ? String.valueOf(values.get("impression_token")) : null;
            usertags = values.get("usertags") != null && (values.get("usertags") instanceof Map) ? new UsertagsInfo((Map) values.get("usertags")) : null;
            // The inner map is parsed into a full FeedItem, so it can carry its own nested lists
            // and objects.
            media = values.get("media") != null && (values.get("media") instanceof Map) ? new FeedItem((Map) values.get("media")) : null;
            stories = values.get("stories") != null && (values.get("stories") instanceof Map) ? new StoriesInfo((Map) values.get("stories")) : null;
            // String lists skip null elements and convert the rest with String.valueOf, so a
            // numeric id 42 is kept as the text 42.
            if (values.get("top_likers") != null && (values.get("top_likers") instanceof ArrayList)) {
                topLikers = new ArrayList<>();
                for (Object o : ((ArrayList) values.get("top_likers"))) {
                    if (o == null) continue;
                    topLikers.add(String.valueOf(o));
                }
            }
            suggestedUsers = values.get("suggested_users") != null && (values.get("suggested_users") instanceof Map) ? new SuggestedUsers((Map) values.get("suggested_users")) : null;
            isNewSuggestion = values.get("is_new_suggestion") != null ? Boolean.valueOf(values.get("is_new_suggestion") + "") : null;
            commentLikesEnabled = values.get("comment_likes_enabled") != null ? Boolean.valueOf(values.get("comment_likes_enabled") + "") : null;
            canViewerSave = values.get("can_viewer_save") != null ? Boolean.valueOf(values.get("can_viewer_save") + "") : null;
            hasViewerSaved = values.get("has_viewer_saved") != null ? Boolean.valueOf(values.get("has_viewer_saved") + "") : null;
            location = values.get("location") != null && (values.get("location") instanceof Map) ? new LocationItem((Map) values.get("location")) : null;
            // Coordinates are read from text as doubles, so an integer 35 becomes 35.0.
            lat = values.get("lat") != null ? Double.valueOf(values.get("lat") + "") : null;
            lng = values.get("lng") != null ? Double.valueOf(values.get("lng") + "") : null;
            if (values.get("story_locations") != null && (values.get("story_locations") instanceof ArrayList)) {
                storyLocations = new ArrayList<>();
                for (Object o : ((ArrayList) values.get("story_locations"))) {
                    if (o instanceof Map) {
                        StoryLocation s = new StoryLocation((Map) o);
                        storyLocations.add(s);
                    }
                }
            }
            algorithm = values.get("algorithm") != null ? String.valueOf(values.get("algorithm")) : null;
            channel = values.get("channel") != null && (values.get("channel") instanceof Map) ? new ChannelInfo((Map) values.get("channel")) : null;
            gating = values.get("gating") != null && (values.get("gating") instanceof Map) ? new GatingInfo((Map) values.get("gating")) : null;
            if (values.get("story_hashtags") != null && (values.get("story_hashtags") instanceof ArrayList)) {
                storyHashtags = new ArrayList<>();
                for (Object o : ((ArrayList) values.get("story_hashtags"))) {
                    if (o instanceof Map) {
                        StoryHashtag s = new StoryHashtag((Map) o);
                        storyHashtags.add(s);
                    }
                }
            }
            adAction = values.get("ad_action") != null ? String.valueOf(values.get("ad_action")) : null;
            isDashEligible = values.get("is_dash_eligible") != null ? Boolean.valueOf(values.get("is_dash_eligible") + "") : null;
            videoDashManifest = values.get("video_dash_manifest") != null ? String.valueOf(values.get("video_dash_manifest")) : null;
            // Kept as received text, unlike the numeric counts parsed above.
            numberOfQualities = values.get("number_of_qualities") != null ? String.valueOf(values.get("number_of_qualities")) : null;
            injected = values.get("injected") != null && (values.get("injected") instanceof Map) ? new AdDisplayInfo((Map) values.get("injected")) : null;
            placeholder = values.get("placeholder") != null && (values.get("placeholder") instanceof Map) ? new Placeholder((Map) values.get("placeholder")) : null;
            socialContext = values.get("social_context") != null ? String.valueOf(values.get("social_context")) : null;
            icon = values.get("icon") != null ? String.valueOf(values.get("icon")) : null;
            if (values.get("media_ids") != null && (values.get("media_ids") instanceof ArrayList)) {
                mediaIds = new ArrayList<>();
                for (Object o : ((ArrayList) values.get("media_ids"))) {
                    if (o == null) continue;
                    mediaIds.add(String.valueOf(o));
                }
            }
            thumbnailUrls = values.get("thumbnail_urls") != null ? String.valueOf(values.get("thumbnail_urls")) : null;
            largeUrls = values.get("large_urls") != null ? String.valueOf(values.get("large_urls")) : null;
            mediaInfos = values.get("media_infos") != null ? String.valueOf(values.get("media_infos")) : null;
            // value, like the other text fields, takes whatever type arrives and stores its text
            // form.
            value = values.get("value") != null ? String.valueOf(values.get("value")) : null;
            collapseComments = values.get("collapse_comments") != null ? String.valueOf(values.get("collapse_comments")) : null;
            if (values.get("ad_metadata") != null && (values.get("ad_metadata") instanceof ArrayList)) {
                adMetadata = new ArrayList<>();
                for (Object o : ((ArrayList) values.get("ad_metadata"))) {
                    if (o instanceof Map) {
                        AdMetadata a = new AdMetadata((Map) o);
                        adMetadata.add(a);
                    }
                }
            }
            link = values.get("link") != null ? String.valueOf(values.get("link")) : null;
            linkText = values.get("link_text") != null ? String.valueOf(values.get("link_text")) : null;
            linkHintText = values.get("link_hint_text") != null ? String.valueOf(values.get("link_hint_text")) : null;
            // This key is looked up in camel case, unlike the snake-case keys around it.
            iTunesItem = values.get("iTunesItem") != null ? String.valueOf(values.get("iTunesItem")) : null;
            adLinkType = values.get("ad_link_type") != null ? String.valueOf(values.get("ad_link_type")) : null;
            adHeaderStyle = values.get("ad_header_style") != null ? String.valueOf(values.get("ad_header_style")) : null;
            drAdType = values.get("dr_ad_type") != null ? String.valueOf(values.get("dr_ad_type")) : null;
            if (values.get("android_links") != null && (values.get("android_links") instanceof ArrayList)) {
                androidLinks = new ArrayList<>();
                for (Object o : ((ArrayList) values.get("android_links"))) {
                    if (o instanceof Map) {
                        AndroidLink a = new AndroidLink((Map) o);
                        androidLinks.add(a);
                    }
                }
            }
            forceOverlay = values.get("force_overlay") != null ? String.valueOf(values.get("force_overlay")) : null;
            hideNuxText = values.get("hide_nux_text") != null ? String.valueOf(values.get("hide_nux_text")) : null;
            overlayText = values.get("overlay_text") != null ? String.valueOf(values.get("overlay_text")) : null;
            overlayTitle = values.get("overlay_title") != null ? String.valueOf(values.get("overlay_title")) : null;
            overlaySubtitle = values.get("overlay_subtitle") != null ? String.valueOf(values.get("overlay_subtitle")) : null;
            playbackDurationSecs = values.get("playback_duration_secs") != null ? String.valueOf(values.get("playback_duration_secs")) : null;
            urlExpireAtSecs = values.get("url_expire_at_secs") != null ? String.valueOf(values.get("url_expire_at_secs")) : null;
            isSidecarChild = values.get("is_sidecar_child") != null ? Boolean.valueOf(values.get("is_sidecar_child") + "") : null;
            commentThreadingEnabled = values.get("comment_threading_enabled") != null ? Boolean.valueOf(values.get("comment_threading_enabled") + "") : null;
            collectionId = values.get("collection_id") != null ? String.valueOf(values.get("collection_id")) : null;
            collectionName = values.get("collection_name") != null ? String.valueOf(values.get("collection_name")) : null;
            // cover_media is parsed as a single ImageCandidate, not as a full ImageVersions
            // object.
            coverMedia = values.get("cover_media") != null && (values.get("cover_media") instanceof Map) ? new ImageCandidate((Map) values.get("cover_media")) : null;
            if (values.get("saved_collection_ids") != null && (values.get("saved_collection_ids") instanceof ArrayList)) {
                savedCollectionIds = new ArrayList<>();
                for (Object o : ((ArrayList) values.get("saved_collection_ids"))) {
                    if (o == null) continue;
                    savedCollectionIds.add(String.valueOf(o));
                }
            }
            boostedStatus = values.get("boosted_status") != null ? String.valueOf(values.get("boosted_status")) : null;
            boostUnavailableReason = values.get("boost_unavailable_reason") != null ? String.valueOf(values.get("boost_unavailable_reason")) : null;
            if (values.get("viewers") != null && (values.get("viewers") instanceof ArrayList)) {
                viewers = new ArrayList<>();
                for (Object o : ((ArrayList) values.get("viewers"))) {
                    if (o instanceof Map) {
                        DirectUser u = new DirectUser((Map) o);
                        viewers.add(u);
                    }
                }
            }
            viewerCursor = values.get("viewer_cursor") != null ? String.valueOf(values.get("viewer_cursor")) : null;
            totalViewerCount = values.get("total_viewer_count") != null ? String.valueOf(values.get("total_viewer_count")) : null;
            multiAuthorReelNames = values.get("multi_author_reel_names") != null ? String.valueOf(values.get("multi_author_reel_names")) : null;
            reelShare = values.get("reel_share") != null && (values.get("reel_share") instanceof Map) ? new ReelShare((Map) values.get("reel_share")) : null;
            if (values.get("story_polls") != null && (values.get("story_polls") instanceof ArrayList)) {
                storyPolls = new ArrayList<>();
                for (Object o : ((ArrayList) values.get("story_polls"))) {
                    if (o instanceof Map) {
                        StoryPollSticker s = new StoryPollSticker((Map) o);
                        storyPolls.add(s);
                    }
                }
            }
            // This is the last field, so it is set only when no earlier conversion threw.
            organicPostId = values.get("organic_post_id") != null ? String.valueOf(values.get("organic_post_id")) : null;
        } catch (Exception e) {
            ConsoleLogger.print(" Item :" + e.getMessage());
        }
    }


    /**
     * Reads the last path segment as base-64 digits, most significant first. For /p/BA/, split
     * yields an empty string, p and BA, because trailing empty pieces are dropped. With B=1 and
     * A=0, the id is 1*64+0 = 64. A path of / gives no parts and returns the empty string, while
     * an empty path gives one empty part and returns 0. The query is not part of getPath, so it
     * never changes the result. The segment is also printed to the console.
     */
    public static String urlToMediaId(URL url) {
        String[] urlParts = url.getPath().split("/");
        if (urlParts.length == 0) {
            return "";
        }
        String shortcode = urlParts[urlParts.length - 1];
        ConsoleLogger.print(shortcode);
        long id = 0;
        for (int i = 0; i < shortcode.length(); i++) {
            // A character's digit value is its index in this 64-character alphabet, from 0 for A
            // up to 63 for the last character.
            id = (id * 64) + "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".indexOf(shortcode.charAt(i));
        }
        return id + "";
    }

    /**
     * Returns the id entry's text, not the pk.
     */
    public String getId() {
        return this.mediaId;
    }

    public String getMediaPk() {
        return this.mediaPk;
    }

    public String getCode() {
        return shortcode;
    }

    /**
     * Returns the URL of the first candidate. It gives null when the versions object or its
     * candidate list is missing or the list is empty. No size is chosen; only position 0 is used.
     */
    public String getImageUrl() {
        return imageVersions != null && imageVersions.getCandidates() != null && !imageVersions.getCandidates().isEmpty() ? imageVersions.getCandidates().get(0).getUrl() : null;
    }

    /**
     * Returns the first video version's URL, or null when the list is missing or empty.
     */
    public String getVideoUrl() {
        return videoVersions != null && !videoVersions.isEmpty() ? videoVersions.get(0).getUrl() : null;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * Seconds or other unit as received, truncated to a whole number during parsing.
     */
    public Long getTakenAt() {
        return takenAt;
    }

    public ImageVersions getImageVersions() {
        return imageVersions;
    }

    /**
     * The int argument is boxed, so unlike parsing, this setter can never store null.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Overwrites the parsed original_height that getHeight returns.
     */
    public void setHeight(Integer originalHeight) {
        this.originalHeight = originalHeight;
    }

    /**
     * Overwrites the parsed original_width that getWidth returns.
     */
    public void setWidth(Integer originalWidth) {
        this.originalWidth = originalWidth;
    }

    /**
     * Returns null only when the owner is known and flagged private. The null check on isPrivate
     * comes before unboxing it. An unknown owner or a missing flag still yields the public post
     * URL built from shortcode.
     */
    public String getLink() {
        if (user != null && user.isPrivate() != null && getUser().isPrivate())
            return null;
        else
            return String.format("https://www.instagram.com/p/%s/", shortcode);

    }

    /**
     * Two items are equal when their pk texts match. Two items that both lack a pk are also equal.
     * mediaId and every other field are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof FeedItem))
            return false;

        FeedItem item = (FeedItem) obj;

        if (this.mediaPk != null)
            return this.mediaPk.equals(item.mediaPk);

        return item.mediaPk == null;
    }

    /**
     * Consistent with equals: it is based on mediaPk only and is 0 when that is null, so every
     * pk-less item shares one hash.
     */
    @Override
    public int hashCode() {
        return mediaPk != null ? mediaPk.hashCode() : 0;
    }


    public Integer getWidth() {
        return originalWidth;
    }

    public Integer getHeight() {
        return originalHeight;
    }


    /**
     * Returns the view count as parsed from text, or null when the key was absent.
     */
    public Double getViewCount() {
        return viewCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }


    public Boolean getCommentsDisabled() {
        return commentsDisabled;
    }

    /**
     * Returns the list parsed from reel_mentions.
     */
    public ArrayList<ShareSticker> getShareStickers() {
        return reelMentions;
    }

    /**
     * Returns the list parsed from story_cta.
     */
    public ArrayList<StoryCta> getStoryCtas() {
        return storyCta;
    }

    /**
     * Returns the carousel_media children, which are null for single items unless an earlier parse
     * set them.
     */
    public ArrayList<AlbumItem> getAlbumItems() {
        return carouselMedia;
    }

    public Caption getCaption() {
        return caption;
    }

    public ArrayList<VideoVersion> getVideoVersions() {
        return videoVersions;
    }

    public DirectUser getUser() {
        return user;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public Boolean getHasLiked() {
        return hasLiked;
    }

    /**
     * Returns the object parsed from the usertags map.
     */
    public UsertagsInfo getUserTags() {
        return usertags;
    }

    public FeedItem getMedia() {
        return media;
    }

    /**
     * Returns the top_likers strings, not the likers user objects.
     */
    public ArrayList<String> getLikers() {
        return topLikers;
    }

    public LocationItem getLocation() {
        return location;
    }

    /**
     * Returns the list parsed from story_hashtags.
     */
    public ArrayList<StoryHashtag> getHashtagStickers() {
        return storyHashtags;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public ImageCandidate getCoverMedia() {
        return coverMedia;
    }


    /**
     * Like other list fields, this keeps its previous contents when saved_collection_ids is absent
     * from a later parse.
     */
    public ArrayList<String> getSavedCollectionIds() {
        return savedCollectionIds;
    }


    /**
     * The collection setters overwrite parsed values. A later parseFields call replaces them
     * again, or resets them to null when the keys are absent.
     */
    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public void setCoverMedia(ImageCandidate coverMedia) {
        this.coverMedia = coverMedia;
    }

    /**
     * Returns the list parsed from story_polls.
     */
    public ArrayList<StoryPollSticker> getPollStickers() {
        return storyPolls;
    }

}
