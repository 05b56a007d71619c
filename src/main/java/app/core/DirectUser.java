/*
 * Models one user profile and fills it from a string-keyed map whose snake_case keys, such as
 * "follower_count" or "friendship_status", are read one by one in parseFields and converted to
 * typed fields. Nested maps become FollowState, ImageCandidate and StoryLink objects, and lists of
 * them are rebuilt element by element. An instance can also start from a null map and be filled
 * through the setters, which is how UserTable turns stored rows back into users. Two users are
 * equal when their pk values match or, failing that, their usernames. toString dumps every field
 * under its key name for logging.
 */
package app.core;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

/**
 * Every field stays null until parseFields or a setter assigns it, so every getter here can return
 * null and callers must check before unboxing.
 */
public class DirectUser extends BaseModel {

    /**
     * Boolean fields below hold three states: true, false, or null when the key was absent or its
     * value was null.
     */
    private Boolean isUnpublished;

    private Boolean allowContactsSync;

    /**
     * Kept as the text of the value, not as a Boolean, so a map value of true is stored as "true".
     */
    private String showFeedBizConversionIcon;

    private String profilePicId;

    private Boolean autoExpandChaining;

    private Boolean canBoostPost;

    private Boolean isProfileActionNeeded;

    /**
     * Read from "has_chaining" and handed out by getHasSuggestions.
     */
    private Boolean hasChaining;

    private Boolean includeDirectBlacklistStatus;

    private Boolean canSeeOrganicInsights;

    private Boolean canConvertToBusiness;

    private String convertFromPages;

    private Boolean showBusinessConversionIcon;

    private Boolean showConversionEditEntry;

    private Boolean showInsightsTerms;

    private Boolean canCreateSponsorTags;

    /**
     * Set only when "hd_profile_pic_url_info" holds a map; any other value gives null.
     */
    private ImageCandidate hdProfilePicUrlInfo;

    private Boolean usertagReviewEnabled;

    /**
     * Ids from "profile_context_mutual_follow_ids", each stored as text; handed out by
     * getFollowedByIds.
     */
    private ArrayList<String> profileContextMutualFollowIds;

    /**
     * Links from "profile_context_links_with_user_ids"; handed out by getFollowedByUsernames.
     */
    private ArrayList<StoryLink> profileContextLinksWithUserIds;

    private Boolean hasBiographyTranslation;

    private String businessContactMethod;

    private String category;

    private String directMessaging;

    private String pageName;

    private String fbPageCallToActionId;

    private String username;

    private Boolean canBeTaggedAsSponsor;

    private Integer bestiesCount;

    private Boolean isCallToActionEnabled;

    private String publicPhoneCountryCode;

    private String publicPhoneNumber;

    private String contactPhoneNumber;

    /**
     * Latitude and longitude are parsed from the text of the value, so both a number and a numeric
     * string are accepted.
     */
    private Double latitude;

    private Double longitude;

    private String addressStreet;

    private String zip;

    private String cityId;

    private String cityName;

    private String publicEmail;

    private Boolean isNeedy;

    private String externalUrl;

    private String externalLynxUrl;

    private String email;

    private String countryCode;

    private String birthday;

    private String nationalNumber;

    /**
     * Set only for the three codes handled in parseFields; any other value leaves it as it was.
     */
    private Gender gender;

    private String phoneNumber;

    private Boolean needsEmailConfirm;

    private Boolean isActive;

    private String blockAt;

    private Boolean aggregatePromoteEngagement;

    private String pageId;

    private String latestReelMedia;

    private Boolean hasAnonymousProfilePicture;

    /**
     * Read from "is_favorite"; setNotificationsEnabled and getNotificationsEnabled write and read
     * this same field.
     */
    private Boolean isFavorite;

    private String profilePicUrl;

    private String fullName;

    /**
     * userId, pk and id are each read from their own key; none is derived from another, so any one
     * can be null while the others are set.
     */
    private String userId;

    /**
     * unique user id
     **/
    private String pk;

    private String id;

    private Boolean isVerified;

    private Boolean isPrivate;

    private String coeffWeight;

    /**
     * Source for isFollowedBy. UserTable fills it with a FollowState built from a null map and set
     * by hand.
     */
    private FollowState friendshipStatus;

    /**
     * Read by getProfilePicture; stays null when the key is missing or its value is not an
     * ArrayList.
     */
    private ArrayList<ImageCandidate> hdProfilePicVersions;

    private String byline;

    private String searchSocialContext;

    /**
     * These two counts keep the raw text of the value, unlike the Integer counts, so a Double 12.0
     * is stored as "12.0".
     */
    private String unseenCount;

    private String mutualFollowersCount;

    /**
     * Integer counts are null when the key is absent, so callers must check before unboxing.
     */
    private Integer followerCount;

    private String socialContext;

    private Integer mediaCount;

    private Integer followingCount;

    private Boolean isBusiness;

    private Integer usertagsCount;

    /**
     * Handed out by getFollowedByText.
     */
    private String profileContext;

    private String biography;

    private Integer geoMediaCount;

    /**
     * The map is passed to BaseModel. The UserTable queries build instances with a null map and
     * fill them through the setters. If parseFields receives a null map, the failing get is caught
     * there and only logged.
     */
    public DirectUser(Map<String, Object> data) {
        super(data);
    }

    public String getUsername() {
        return username;
    }

    public void setFriendshipStatus(FollowState friendshipStatus) {
        this.friendshipStatus = friendshipStatus;
    }

    public void setPrivate(Boolean aPrivate) {
        isPrivate = aPrivate;
    }

    /**
     * pk drives equals, so setting it changes which users compare equal.
     */
    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void parseFields(Map<String, Object> data) {
        // Every key is read inside one try block in a fixed order, so the first exception (a
        // non-numeric count, a count above Integer.MAX_VALUE, a bad latitude) ends parsing there:
        // fields read before it keep their new values, and fields after it keep whatever they held
        // before.
        try {
            // An absent key and a null value both give null; any other value is turned into text,
            // so a number 42 becomes "42".
            Object o = data.get("username");
            username = o != null ? String.valueOf(o) : null;
            Object hasAnonymousProfilePictureObj = data.get("has_anonymous_profile_picture");
            // Boolean fields go through their text form: only "true" in any letter case gives
            // true, so a value of 1 or "yes" gives false rather than null.
            hasAnonymousProfilePicture = hasAnonymousProfilePictureObj != null ? Boolean.valueOf("" + hasAnonymousProfilePictureObj) : null;
            Object isFavoriteObj = data.get("is_favorite");
            isFavorite = isFavoriteObj != null ? Boolean.valueOf("" + isFavoriteObj) : null;
            Object profilePicUrlObj = data.get("profile_pic_url");
            profilePicUrl = profilePicUrlObj != null ? String.valueOf(profilePicUrlObj) : null;
            Object fullNameObj = data.get("full_name");
            fullName = fullNameObj != null ? String.valueOf(fullNameObj) : null;
            Object userIdObj = data.get("user_id");
            userId = userIdObj != null ? String.valueOf(userIdObj) : null;
            Object pkObj = data.get("pk");
            // pk is stored as text even when the map holds a number, so a Long 123 becomes "123"
            // while a Double 123.0 becomes "123.0".
            pk = pkObj != null ? String.valueOf(pkObj) : null;
            Object idObj = data.get("id");
            id = idObj != null ? String.valueOf(idObj) : null;
            Object isVerifiedObj = data.get("is_verified");
            isVerified = isVerifiedObj != null ? Boolean.valueOf("" + isVerifiedObj) : null;
            Object isPrivateObj = data.get("is_private");
            isPrivate = isPrivateObj != null ? Boolean.valueOf("" + isPrivateObj) : null;
            Object coeffWeightObj = data.get("coeff_weight");
            coeffWeight = coeffWeightObj != null ? String.valueOf(coeffWeightObj) : null;
            Object friendshipStatusObj = data.get("friendship_status");
            // A value that is not a map, such as a string, gives null here instead of a
            // ClassCastException.
            friendshipStatus = friendshipStatusObj != null && friendshipStatusObj instanceof Map ? new FollowState((Map<String, Object>) friendshipStatusObj) : null;
            Object hdProfilePicVersionsObj = data.get("hd_profile_pic_versions");
            // The list is replaced only when the value is an ArrayList; if the key is missing or
            // holds another type, the field keeps its previous value rather than being reset to
            // null.
            if (hdProfilePicVersionsObj != null && hdProfilePicVersionsObj instanceof ArrayList) {
                hdProfilePicVersions = new ArrayList<>();
                for (Object version : (ArrayList) hdProfilePicVersionsObj) {
                    // Elements that are not maps are skipped, so the result can be shorter than
                    // the input list.
                    if (version instanceof Map) {
                        Map<String, Object> tmp = (Map<String, Object>) version;
                        ImageCandidate imageCandidate = new ImageCandidate(tmp);
                        hdProfilePicVersions.add(imageCandidate);
                    }
                }
            }
            Object bylineObj = data.get("byline");
            byline = bylineObj != null ? String.valueOf(bylineObj) : null;
            Object searchSocialContextObj = data.get("search_social_context");
            searchSocialContext = searchSocialContextObj != null ? String.valueOf(searchSocialContextObj) : null;
            Object unseenCountObj = data.get("unseen_count");
            unseenCount = unseenCountObj != null ? String.valueOf(unseenCountObj) : null;
            Object mutualFollowersCountObj = data.get("mutual_followers_count");
            mutualFollowersCount = mutualFollowersCountObj != null ? String.valueOf(mutualFollowersCountObj) : null;
            Object followerCountObj = data.get("follower_count");
            // Parsed from the text form, so a Double 12.0 ("12.0") gives 12. The same holds for
            // the other Integer fields.
            followerCount = followerCountObj != null ? Math.toIntExact(new BigDecimal("" + followerCountObj).longValue()) : null;
            Object socialContextObj = data.get("social_context");
            socialContext = socialContextObj != null ? String.valueOf(socialContextObj) : null;
            Object mediaCountObj = data.get("media_count");
            // BigDecimal followed by longValue drops any fraction, so "7.9" gives 7;
            // Math.toIntExact throws ArithmeticException above 2147483647, and that aborts every
            // later key.
            mediaCount = mediaCountObj != null ? Math.toIntExact(new BigDecimal("" + mediaCountObj).longValue()) : null;
            Object followingCountObj = data.get("following_count");
            followingCount = followingCountObj != null ? Math.toIntExact(new BigDecimal("" + followingCountObj).longValue()) : null;
            Object isBusinessObj = data.get("is_business");
            isBusiness = isBusinessObj != null ? Boolean.valueOf("" + isBusinessObj) : null;
            Object usertagsCountObj = data.get("usertags_count");
            usertagsCount = usertagsCountObj != null ? Math.toIntExact(new BigDecimal("" + usertagsCountObj).longValue()) : null;
            Object profileContextObj = data.get("profile_context");
            profileContext = profileContextObj != null ? String.valueOf(profileContextObj) : null;
            Object biographyObj = data.get("biography");
            biography = biographyObj != null ? String.valueOf(biographyObj) : null;
            Object geoMediaCountObj = data.get("geo_media_count");
            geoMediaCount = geoMediaCountObj != null ? Math.toIntExact(new BigDecimal("" + geoMediaCountObj).longValue()) : null;
            Object isUnpublishedObj = data.get("is_unpublished");
            isUnpublished = isUnpublishedObj != null ? Boolean.valueOf("" + isUnpublishedObj) : null;
            Object allowContactsSyncObj = data.get("allow_contacts_sync");
            allowContactsSync = allowContactsSyncObj != null ? Boolean.valueOf("" + allowContactsSyncObj) : null;
            Object showFeedBizConversionIconObj = data.get("show_feed_biz_conversion_icon");
            showFeedBizConversionIcon = showFeedBizConversionIconObj != null ? String.valueOf(showFeedBizConversionIconObj) : null;
            Object profilePicIdObj = data.get("profile_pic_id");
            profilePicId = profilePicIdObj != null ? String.valueOf(profilePicIdObj) : null;
            Object autoExpandChainingObj = data.get("auto_expand_chaining");
            autoExpandChaining = autoExpandChainingObj != null ? Boolean.valueOf("" + autoExpandChainingObj) : null;
            Object canBoostPostObj = data.get("can_boost_post");
            canBoostPost = canBoostPostObj != null ? Boolean.valueOf("" + canBoostPostObj) : null;
            Object isProfileActionNeededObj = data.get("is_profile_action_needed");
            isProfileActionNeeded = isProfileActionNeededObj != null ? Boolean.valueOf("" + isProfileActionNeededObj) : null;
            Object hasChainingObj = data.get("has_chaining");
            hasChaining = hasChainingObj != null ? Boolean.valueOf("" + hasChainingObj) : null;
            Object includeDirectBlacklistStatusObj = data.get("include_direct_blacklist_status");
            includeDirectBlacklistStatus = includeDirectBlacklistStatusObj != null ? Boolean.valueOf("" + includeDirectBlacklistStatusObj) : null;
            Object canSeeOrganicInsightsObj = data.get("can_see_organic_insights");
            canSeeOrganicInsights = canSeeOrganicInsightsObj != null ? Boolean.valueOf("" + canSeeOrganicInsightsObj) : null;
            Object canConvertToBusinessObj = data.get("can_convert_to_business");
            canConvertToBusiness = canConvertToBusinessObj != null ? Boolean.valueOf("" + canConvertToBusinessObj) : null;
            Object convertFromPagesObj = data.get("convert_from_pages");
            convertFromPages = convertFromPagesObj != null ? String.valueOf(convertFromPagesObj) : null;
            Object showBusinessConversionIconObj = data.get("show_business_conversion_icon");
            showBusinessConversionIcon = showBusinessConversionIconObj != null ? Boolean.valueOf("" + showBusinessConversionIconObj) : null;
            Object showConversionEditEntryObj = data.get("show_conversion_edit_entry");
            showConversionEditEntry = showConversionEditEntryObj != null ? Boolean.valueOf("" + showConversionEditEntryObj) : null;
            Object showInsightsTermsObj = data.get("show_insights_terms");
            showInsightsTerms = showInsightsTermsObj != null ? Boolean.valueOf("" + showInsightsTermsObj) : null;
            Object canCreateSponsorTagsObj = data.get("can_create_sponsor_tags");
            canCreateSponsorTags = canCreateSponsorTagsObj != null ? Boolean.valueOf("" + canCreateSponsorTagsObj) : null;
            Object hdProfilePicUrlInfoObj = data.get("hd_profile_pic_url_info");
            // The raw Map cast is unchecked; ImageCandidate receives the nested map as it stands.
            hdProfilePicUrlInfo = hdProfilePicUrlInfoObj != null && hdProfilePicUrlInfoObj instanceof Map ? new ImageCandidate((Map) hdProfilePicUrlInfoObj) : null;
            Object usertagReviewEnabledObj = data.get("usertag_review_enabled");
            usertagReviewEnabled = usertagReviewEnabledObj != null ? Boolean.valueOf("" + usertagReviewEnabledObj) : null;
            Object profileContextMutualFollowIdsObj = data.get("profile_context_mutual_follow_ids");
            // Like the image list, this is replaced only when the value is an ArrayList; otherwise
            // the earlier list stays.
            if (profileContextMutualFollowIdsObj != null && profileContextMutualFollowIdsObj instanceof ArrayList) {
                this.profileContextMutualFollowIds = new ArrayList<>();
                for (Object followId : (ArrayList) profileContextMutualFollowIdsObj) {
                    // Null ids are dropped and the others become text, so [1, null, 2] gives ["1",
                    // "2"].
                    if (followId == null)
                        continue;
                    profileContextMutualFollowIds.add(String.valueOf(followId));
                }
            }
            Object profileContextLinksWithUserIdsObj = data.get("profile_context_links_with_user_ids");
            if (profileContextLinksWithUserIdsObj != null && profileContextLinksWithUserIdsObj instanceof ArrayList) {
                profileContextLinksWithUserIds = new ArrayList<>();
                for (Object link : (ArrayList) profileContextLinksWithUserIdsObj) {
                    // Non-map entries are skipped, as in the image list.
                    if (link instanceof Map) {
                        StoryLink storyLink = new StoryLink((Map<String, Object>) link);
                        profileContextLinksWithUserIds.add(storyLink);
                    }
                }
            }
            Object hasBiographyTranslationObj = data.get("has_biography_translation");
            hasBiographyTranslation = hasBiographyTranslationObj != null ? Boolean.valueOf("" + hasBiographyTranslationObj) : null;
            Object businessContactMethodObj = data.get("business_contact_method");
            businessContactMethod = businessContactMethodObj != null ? String.valueOf(businessContactMethodObj) : null;
            Object categoryObj = data.get("category");
            category = categoryObj != null ? String.valueOf(categoryObj) : null;
            Object directMessagingObj = data.get("direct_messaging");
            directMessaging = directMessagingObj != null ? String.valueOf(directMessagingObj) : null;
            Object pageNameObj = data.get("page_name");
            pageName = pageNameObj != null ? String.valueOf(pageNameObj) : null;
            Object fbPageCallToActionIdObj = data.get("fb_page_call_to_action_id");
            fbPageCallToActionId = fbPageCallToActionIdObj != null ? String.valueOf(fbPageCallToActionIdObj) : null;
            Object isCallToActionEnabledObj = data.get("is_call_to_action_enabled");
            isCallToActionEnabled = isCallToActionEnabledObj != null ? Boolean.valueOf("" + isCallToActionEnabledObj) : null;
            Object publicPhoneCountryCodeObj = data.get("public_phone_country_code");
            publicPhoneCountryCode = publicPhoneCountryCodeObj != null ? String.valueOf(publicPhoneCountryCodeObj) : null;
            Object publicPhoneNumberObj = data.get("public_phone_number");
            publicPhoneNumber = publicPhoneNumberObj != null ? String.valueOf(publicPhoneNumberObj) : null;
            Object contactPhoneNumberObj = data.get("contact_phone_number");
            contactPhoneNumber = contactPhoneNumberObj != null ? String.valueOf(contactPhoneNumberObj) : null;
            Object latitudeObj = data.get("latitude");
            // A value whose text is not a number, such as "n/a", throws NumberFormatException and
            // stops the parsing of every later key.
            latitude = latitudeObj != null ? Double.valueOf("" + latitudeObj) : null;
            Object longitudeObj = data.get("longitude");
            longitude = longitudeObj != null ? Double.valueOf("" + longitudeObj) : null;
            Object addressStreetObj = data.get("address_street");
            addressStreet = addressStreetObj != null ? String.valueOf(addressStreetObj) : null;
            Object zipObj = data.get("zip");
            zip = zipObj != null ? String.valueOf(zipObj) : null;
            Object cityIdObj = data.get("city_id");
            cityId = cityIdObj != null ? String.valueOf(cityIdObj) : null;
            Object cityNameObj = data.get("city_name");
            cityName = cityNameObj != null ? String.valueOf(cityNameObj) : null;
            Object publicEmailObj = data.get("public_email");
            publicEmail = publicEmailObj != null ? String.valueOf(publicEmailObj) : null;
            Object isNeedyObj = data.get("is_needy");
            isNeedy = isNeedyObj != null ? Boolean.valueOf("" + isNeedyObj) : null;
            Object externalUrlObj = data.get("external_url");
            externalUrl = externalUrlObj != null ? String.valueOf(externalUrlObj) : null;
            Object externalLynxUrlObj = data.get("external_lynx_url");
            externalLynxUrl = externalLynxUrlObj != null ? String.valueOf(externalLynxUrlObj) : null;
            Object emailObj = data.get("email");
            email = emailObj != null ? String.valueOf(emailObj) : null;
            Object countryCodeObj = data.get("country_code");
            countryCode = countryCodeObj != null ? String.valueOf(countryCodeObj) : null;
            Object birthdayObj = data.get("birthday");
            birthday = birthdayObj != null ? String.valueOf(birthdayObj) : null;
            Object nationalNumberObj = data.get("national_number");
            nationalNumber = nationalNumberObj != null ? String.valueOf(nationalNumberObj) : null;
            Object genderObj = data.get("gender");
            // Only the exact strings "1", "2" and "3" match, because equals compares against a
            // String; a numeric 1 or any other code leaves gender as it was, not null.
            if (genderObj != null) {
                if (genderObj.equals("1")) {
                    gender = Gender.Male;
                } else if (genderObj.equals("2")) {
                    gender = Gender.Female;
                } else if (genderObj.equals("3")) {
                    gender = Gender.Unknown;
                }
            }
            Object phoneNumberObj = data.get("phone_number");
            phoneNumber = phoneNumberObj != null ? String.valueOf(phoneNumberObj) : null;
            Object needsEmailConfirmObj = data.get("needs_email_confirm");
            needsEmailConfirm = needsEmailConfirmObj != null ? Boolean.valueOf("" + needsEmailConfirmObj) : null;
            Object isActiveObj = data.get("is_active");
            isActive = isActiveObj != null ? Boolean.valueOf("" + isActiveObj) : null;
            Object blockAtObj = data.get("block_at");
            blockAt = blockAtObj != null ? String.valueOf(blockAtObj) : null;
            Object aggregatePromoteEngagementObj = data.get("aggregate_promote_engagement");
            aggregatePromoteEngagement = aggregatePromoteEngagementObj != null ? Boolean.valueOf("" + aggregatePromoteEngagementObj) : null;
            Object pageIdObj = data.get("page_id");
            pageId = pageIdObj != null ? String.valueOf(pageIdObj) : null;
            Object latestReelMediaObj = data.get("latest_reel_media");
            latestReelMedia = latestReelMediaObj != null ? String.valueOf(latestReelMediaObj) : null;
            Object canBeTaggedAsSponsorObj = data.get("can_be_tagged_as_sponsor");
            canBeTaggedAsSponsor = canBeTaggedAsSponsorObj != null ? Boolean.valueOf("" + canBeTaggedAsSponsorObj) : null;
            Object bestiesCountObj = data.get("besties_count");
            // The last key read, so it is only set when no earlier key failed.
            bestiesCount = bestiesCountObj != null ? Math.toIntExact(new BigDecimal("" + bestiesCountObj).longValue()) : null;
        } catch (Exception e) {
            // Only the message is logged and the method returns normally, so callers cannot tell a
            // partial parse from a full one.
            ConsoleLogger.print(" User :" + e.getMessage());
        }
    }

    /**
     * This takes a primitive, so it can set true or false but cannot clear the value back to null.
     * getNotificationsEnabled can still return null.
     */
    public void setNotificationsEnabled(boolean favorite) {
        isFavorite = favorite;
    }

    public Boolean getNotificationsEnabled() {
        return isFavorite;
    }


    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }


    public String getFullName() {
        return fullName;
    }

    /**
     * user_id as read from the map; UserTable rows leave it null and set pk instead.
     */
    public String getUserId() {
        return userId;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference is equal at once, without looking at pk or username.
        if (this == obj)
            return true;
        if (!(obj instanceof DirectUser))
            return false;
        DirectUser anotherUser = (DirectUser) obj;
        // pk decides whenever both sides have one, whatever the usernames: pk "5" and pk "6" with
        // the same username are unequal.
        if (anotherUser.pk != null && this.pk != null) {
            return anotherUser.pk.equals(this.pk);
        }
        // Username is compared only when at least one side lacks a pk: pk "5" with username "u1"
        // equals a user with no pk and username "u1".
        if (anotherUser.username != null && this.username != null) {
            return anotherUser.username.equals(this.username);
        }
        // When no key is present on both sides, two distinct objects are unequal even if every
        // other field matches.
        return false;
    }

    public String getPk() {
        return pk;
    }

    public String getId() {
        return id;
    }

    public Boolean isPrivate() {
        return isPrivate;
    }

    public Boolean isFollowedBy() {
        // Null when no friendship status was parsed or set; otherwise whatever FollowState
        // reports.
        return friendshipStatus != null ? friendshipStatus.getFollowedBy() : null;
    }

    /**
     * The HD profile picture versions as one image source.
     */
    public ImageVersions getProfilePicture() {
        // Null when no versions were parsed; an empty parsed list still gives an ImageVersions
        // object with no candidates.
        if (hdProfilePicVersions == null) return null;
        // Built from a null map and then given the parsed candidates through setCandidates.
        ImageVersions versions = new ImageVersions(null);
        versions.setCandidates(hdProfilePicVersions);
        return versions;
    }

    public FollowState getFriendshipStatus() {
        return friendshipStatus;
    }

    public ArrayList<ImageCandidate> getHdProfilePicVersions() {
        return hdProfilePicVersions;
    }

    /**
     * Null when "follower_count" was absent or parsing stopped before it.
     */
    public Integer getFollowerCount() {
        return followerCount;
    }

    public Integer getMediaCount() {
        return mediaCount;
    }

    public Integer getFollowingCount() {
        return followingCount;
    }

    public Integer getUsertagsCount() {
        return usertagsCount;
    }

    public String getFollowedByText() {
        return profileContext;
    }


    public String getBiography() {
        return biography;
    }

    /**
     * Answers from has_chaining, not from a separate suggestions key.
     */
    public Boolean getHasSuggestions() {
        return hasChaining;
    }

    public Boolean isUsertagReviewEnabled() {
        return usertagReviewEnabled;
    }

    /**
     * Null unless "profile_context_mutual_follow_ids" held an ArrayList.
     */
    public ArrayList<String> getFollowedByIds() {
        return profileContextMutualFollowIds;
    }

    /**
     * Despite the name, these are StoryLink objects parsed from
     * "profile_context_links_with_user_ids".
     */
    public ArrayList<StoryLink> getFollowedByUsernames() {
        return profileContextLinksWithUserIds;
    }


    @Override
    public String toString() {
        // One line per field, labelled with the key parseFields reads it from; null fields print
        // as null and nested objects use their own toString.
        return "\n---------------- User ----------------" + '\n' +
                " username = " + username + '\n' +
                " has_anonymous_profile_picture = " + hasAnonymousProfilePicture + "\n" +
                " is_favorite = " + isFavorite + '\n' +
                " profile_pic_url = " + profilePicUrl + '\n' +
                " full_name = " + fullName + '\n' +
                " user_id = " + userId + '\n' +
                " pk = " + pk + '\n' +
                " id = " + id + '\n' +
                " is_verified = " + isVerified + '\n' +
                " is_private = " + isPrivate + '\n' +
                " coeff_weight = " + coeffWeight + '\n' +
                " friendship_status = " + friendshipStatus + '\n' +
                " hd_profile_pic_versions = " + hdProfilePicVersions + '\n' +
                " byline = " + byline + '\n' +
                " search_social_context = " + searchSocialContext + '\n' +
                " unseen_count = " + unseenCount + '\n' +
                " mutual_followers_count = " + mutualFollowersCount + '\n' +
                " follower_count = " + followerCount + '\n' +
                " social_context = " + socialContext + '\n' +
                " media_count = " + mediaCount + '\n' +
                " following_count = " + followingCount + '\n' +
                " is_business = " + isBusiness + '\n' +
                " usertags_count = " + usertagsCount + '\n' +
                " profile_context = " + profileContext + '\n' +
                " biography = " + biography + '\n' +
                " geo_media_count = " + geoMediaCount + '\n' +
                " is_unpublished = " + isUnpublished + '\n' +
                " allow_contacts_sync = " + allowContactsSync + '\n' +
                " show_feed_biz_conversion_icon = " + showFeedBizConversionIcon + '\n' +
                " profile_pic_id = " + profilePicId + '\n' +
                " auto_expand_chaining = " + autoExpandChaining + '\n' +
                " can_boost_post = " + canBoostPost + '\n' +
                " is_profile_action_needed = " + isProfileActionNeeded + '\n' +
                " has_chaining = " + hasChaining + '\n' +
                " include_direct_blacklist_status = " + includeDirectBlacklistStatus + '\n' +
                " can_see_organic_insights = " + canSeeOrganicInsights + '\n' +
                " can_convert_to_business = " + canConvertToBusiness + '\n' +
                " convert_from_pages = " + convertFromPages + '\n' +
                " show_business_conversion_icon = " + showBusinessConversionIcon + '\n' +
                " show_conversion_edit_entry = " + showConversionEditEntry + '\n' +
                " show_insights_terms = " + showInsightsTerms + '\n' +
                " can_create_sponsor_tags = " + canCreateSponsorTags + '\n' +
                " hd_profile_pic_url_info = " + hdProfilePicUrlInfo + '\n' +
                " usertag_review_enabled = " + usertagReviewEnabled + '\n' +
                " profile_context_mutual_follow_ids = " + profileContextMutualFollowIds + '\n' +
                " profile_context_links_with_user_ids = " + profileContextLinksWithUserIds + '\n' +
                " has_biography_translation = " + hasBiographyTranslation + '\n' +
                " business_contact_method = " + businessContactMethod + '\n' +
                " category = " + category + '\n' +
                " direct_messaging = " + directMessaging + '\n' +
                " page_name = " + pageName + '\n' +
                " fb_page_call_to_action_id = " + fbPageCallToActionId + '\n' +
                " is_call_to_action_enabled = " + isCallToActionEnabled + '\n' +
                " public_phone_country_code = " + publicPhoneCountryCode + '\n' +
                " public_phone_number = " + publicPhoneNumber + '\n' +
                " contact_phone_number = " + contactPhoneNumber + '\n' +
                " latitude = " + latitude + '\n' +
                " longitude = " + longitude + '\n' +
                " address_street = " + addressStreet + '\n' +
                " zip = " + zip + '\n' +
                " city_id = " + cityId + '\n' +
                " city_name = " + cityName + '\n' +
                " public_email = " + publicEmail + '\n' +
                " is_needy = " + isNeedy + '\n' +
                " external_url = " + externalUrl + '\n' +
                " external_lynx_url = " + externalLynxUrl + '\n' +
                " email = " + email + '\n' +
                " country_code = " + countryCode + '\n' +
                " birthday = " + birthday + '\n' +
                " national_number = " + nationalNumber + '\n' +
                " gender = " + gender + '\n' +
                " phone_number = " + phoneNumber + '\n' +
                " needs_email_confirm = " + needsEmailConfirm + '\n' +
                " is_active = " + isActive + '\n' +
                " block_at = " + blockAt + '\n' +
                " aggregate_promote_engagement = " + aggregatePromoteEngagement + '\n' +
                " page_id = " + pageId + '\n' +
                " latest_reel_media = " + latestReelMedia + '\n' +
                " can_be_tagged_as_sponsor = " + canBeTaggedAsSponsor + '\n' +
                " besties_count = " + bestiesCount + '\n' +
                "-------------End User ----------------\n";
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public String getProfileUrl() {
        // Appends the username unchanged to a fixed profile base address, with no encoding.
        return "https://www.instagram.com/" + username;
    }
}
