package app.core;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

/**
 * Model of one user, filled from a key/value map. Any key that is missing leaves its field null,
 * so callers must null-check the boxed Boolean, Integer and Double values before unboxing them.
 */
public class DirectUser extends BaseModel {

    private Boolean isUnpublished;

    private Boolean allowContactsSync;

    private String showFeedBizConversionIcon;

    private String profilePicId;

    private Boolean autoExpandChaining;

    private Boolean canBoostPost;

    private Boolean isProfileActionNeeded;

    private Boolean hasChaining;

    private Boolean includeDirectBlacklistStatus;

    private Boolean canSeeOrganicInsights;

    private Boolean canConvertToBusiness;

    private String convertFromPages;

    private Boolean showBusinessConversionIcon;

    private Boolean showConversionEditEntry;

    private Boolean showInsightsTerms;

    private Boolean canCreateSponsorTags;

    private ImageCandidate hdProfilePicUrlInfo;

    private Boolean usertagReviewEnabled;

    private ArrayList<String> profileContextMutualFollowIds;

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

    private Gender gender;

    private String phoneNumber;

    private Boolean needsEmailConfirm;

    private Boolean isActive;

    private String blockAt;

    private Boolean aggregatePromoteEngagement;

    private String pageId;

    private String latestReelMedia;

    private Boolean hasAnonymousProfilePicture;

    private Boolean isFavorite;

    private String profilePicUrl;

    private String fullName;

    private String userId;

    /**
     * unique user id
     **/
    private String pk;

    private String id;

    private Boolean isVerified;

    private Boolean isPrivate;

    private String coeffWeight;

    private FollowState friendshipStatus;

    private ArrayList<ImageCandidate> hdProfilePicVersions;

    private String byline;

    private String searchSocialContext;

    private String unseenCount;

    private String mutualFollowersCount;

    private Integer followerCount;

    private String socialContext;

    private Integer mediaCount;

    private Integer followingCount;

    private Boolean isBusiness;

    private Integer usertagsCount;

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

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Every key is read inside one try block, in the order written. The first value that fails to
     * convert stops the whole pass. For example, a follower_count of "1.2k" makes Integer.valueOf
     * throw. Fields read before it are already set, and every field after it keeps its earlier
     * value. Moving a key up or down the list changes which fields survive bad input.
     */
    @Override
    public void parseFields(Map<String, Object> data) {
        try {
            Object o = data.get("username");
            // String fields keep the value's text form. A number becomes its decimal text, for
            // example a Long 42 becomes "42".
            username = o != null ? String.valueOf(o) : null;
            Object o1 = data.get("has_anonymous_profile_picture");
            // Boolean.valueOf on the text is true only for "true", in any letter case. Values such
            // as "1" or "yes" become false, not null.
            hasAnonymousProfilePicture = o1 != null ? Boolean.valueOf("" + o1) : null;
            Object o2 = data.get("is_favorite");
            isFavorite = o2 != null ? Boolean.valueOf("" + o2) : null;
            Object o3 = data.get("profile_pic_url");
            profilePicUrl = o3 != null ? String.valueOf(o3) : null;
            Object o4 = data.get("full_name");
            fullName = o4 != null ? String.valueOf(o4) : null;
            Object o5 = data.get("user_id");
            userId = o5 != null ? String.valueOf(o5) : null;
            Object o6 = data.get("pk");
            // pk is kept as text, and equals compares it as text. A Long pk gives plain digits. A
            // Double pk would give text such as "1.23456789E8", which does not match the digit
            // form of the same id.
            pk = o6 != null ? String.valueOf(o6) : null;
            Object o7 = data.get("id");
            id = o7 != null ? String.valueOf(o7) : null;
            Object o8 = data.get("is_verified");
            isVerified = o8 != null ? Boolean.valueOf("" + o8) : null;
            Object o9 = data.get("is_private");
            isPrivate = o9 != null ? Boolean.valueOf("" + o9) : null;
            Object o10 = data.get("coeff_weight");
            coeffWeight = o10 != null ? String.valueOf(o10) : null;
            Object o11 = data.get("friendship_status");
            // A value that is not a map leaves friendshipStatus null instead of failing the pass.
            friendshipStatus = o11 != null && o11 instanceof Map ? new FollowState((Map<String, Object>) o11) : null;
            Object o12 = data.get("hd_profile_pic_versions");
            // Only an ArrayList is accepted here. When the key is absent or holds another type,
            // the field is not reset and keeps any earlier list. Scalar fields, by contrast, are
            // always overwritten with null.
            if (o12 != null && o12 instanceof ArrayList) {
                hdProfilePicVersions = new ArrayList<>();
                for (Object o13 : (ArrayList) o12) {
                    // Entries that are not maps are skipped silently. The list can therefore be
                    // shorter than the input, or empty.
                    if (o13 instanceof Map) {
                        Map<String, Object> tmp = (Map<String, Object>) o13;
                        ImageCandidate imageCandidate = new ImageCandidate(tmp);
                        hdProfilePicVersions.add(imageCandidate);
                    }
                }
            }
            Object o13 = data.get("byline");
            byline = o13 != null ? String.valueOf(o13) : null;
            Object o14 = data.get("search_social_context");
            searchSocialContext = o14 != null ? String.valueOf(o14) : null;
            Object o15 = data.get("unseen_count");
            unseenCount = o15 != null ? String.valueOf(o15) : null;
            Object o16 = data.get("mutual_followers_count");
            mutualFollowersCount = o16 != null ? String.valueOf(o16) : null;
            Object o17 = data.get("follower_count");
            // Parsed from the text form, so a Double 12.0 ("12.0") gives 12. The same holds for
            // the other Integer fields.
            followerCount = o17 != null ? Math.toIntExact(new BigDecimal("" + o17).longValue()) : null;
            Object o18 = data.get("social_context");
            socialContext = o18 != null ? String.valueOf(o18) : null;
            Object o19 = data.get("media_count");
            mediaCount = o19 != null ? Math.toIntExact(new BigDecimal("" + o19).longValue()) : null;
            Object o20 = data.get("following_count");
            followingCount = o20 != null ? Math.toIntExact(new BigDecimal("" + o20).longValue()) : null;
            Object o21 = data.get("is_business");
            isBusiness = o21 != null ? Boolean.valueOf("" + o21) : null;
            Object o22 = data.get("usertags_count");
            usertagsCount = o22 != null ? Math.toIntExact(new BigDecimal("" + o22).longValue()) : null;
            Object o23 = data.get("profile_context");
            profileContext = o23 != null ? String.valueOf(o23) : null;
            Object o24 = data.get("biography");
            biography = o24 != null ? String.valueOf(o24) : null;
            Object o25 = data.get("geo_media_count");
            geoMediaCount = o25 != null ? Math.toIntExact(new BigDecimal("" + o25).longValue()) : null;
            Object o26 = data.get("is_unpublished");
            isUnpublished = o26 != null ? Boolean.valueOf("" + o26) : null;
            Object o27 = data.get("allow_contacts_sync");
            allowContactsSync = o27 != null ? Boolean.valueOf("" + o27) : null;
            Object o28 = data.get("show_feed_biz_conversion_icon");
            showFeedBizConversionIcon = o28 != null ? String.valueOf(o28) : null;
            Object o29 = data.get("profile_pic_id");
            profilePicId = o29 != null ? String.valueOf(o29) : null;
            Object o30 = data.get("auto_expand_chaining");
            autoExpandChaining = o30 != null ? Boolean.valueOf("" + o30) : null;
            Object o31 = data.get("can_boost_post");
            canBoostPost = o31 != null ? Boolean.valueOf("" + o31) : null;
            Object o32 = data.get("is_profile_action_needed");
            isProfileActionNeeded = o32 != null ? Boolean.valueOf("" + o32) : null;
            Object o33 = data.get("has_chaining");
            hasChaining = o33 != null ? Boolean.valueOf("" + o33) : null;
            Object o34 = data.get("include_direct_blacklist_status");
            includeDirectBlacklistStatus = o34 != null ? Boolean.valueOf("" + o34) : null;
            Object o35 = data.get("can_see_organic_insights");
            canSeeOrganicInsights = o35 != null ? Boolean.valueOf("" + o35) : null;
            Object o36 = data.get("can_convert_to_business");
            canConvertToBusiness = o36 != null ? Boolean.valueOf("" + o36) : null;
            Object o37 = data.get("convert_from_pages");
            convertFromPages = o37 != null ? String.valueOf(o37) : null;
            Object o38 = data.get("show_business_conversion_icon");
            showBusinessConversionIcon = o38 != null ? Boolean.valueOf("" + o38) : null;
            Object o39 = data.get("show_conversion_edit_entry");
            showConversionEditEntry = o39 != null ? Boolean.valueOf("" + o39) : null;
            Object o40 = data.get("show_insights_terms");
            showInsightsTerms = o40 != null ? Boolean.valueOf("" + o40) : null;
            Object o41 = data.get("can_create_sponsor_tags");
            canCreateSponsorTags = o41 != null ? Boolean.valueOf("" + o41) : null;
            Object o42 = data.get("hd_profile_pic_url_info");
            // Like friendshipStatus, this is set only from a map value and is null otherwise.
            hdProfilePicUrlInfo = o42 != null && o42 instanceof Map ? new ImageCandidate((Map) o42) : null;
            Object o43 = data.get("usertag_review_enabled");
            usertagReviewEnabled = o43 != null ? Boolean.valueOf("" + o43) : null;
            Object o44 = data.get("profile_context_mutual_follow_ids");
            // As with the picture versions, this list is replaced only when an ArrayList is
            // present. It is not cleared on a missing key.
            if (o44 != null && o44 instanceof ArrayList) {
                this.profileContextMutualFollowIds = new ArrayList<>();
                for (Object o45 : (ArrayList) o44) {
                    // Null ids are dropped. Every other element is stored as its text form.
                    if (o45 == null)
                        continue;
                    profileContextMutualFollowIds.add(String.valueOf(o45));
                }
            }
            Object o45 = data.get("profile_context_links_with_user_ids");
            // Non-map entries are skipped, and a missing key keeps the earlier list.
            if (o45 != null && o45 instanceof ArrayList) {
                profileContextLinksWithUserIds = new ArrayList<>();
                for (Object o46 : (ArrayList) o45) {
                    if (o46 instanceof Map) {
                        StoryLink storyLink = new StoryLink((Map<String, Object>) o46);
                        profileContextLinksWithUserIds.add(storyLink);
                    }
                }
            }
            Object o46 = data.get("has_biography_translation");
            hasBiographyTranslation = o46 != null ? Boolean.valueOf("" + o46) : null;
            Object o47 = data.get("business_contact_method");
            businessContactMethod = o47 != null ? String.valueOf(o47) : null;
            Object o48 = data.get("category");
            category = o48 != null ? String.valueOf(o48) : null;
            Object o49 = data.get("direct_messaging");
            directMessaging = o49 != null ? String.valueOf(o49) : null;
            Object o50 = data.get("page_name");
            pageName = o50 != null ? String.valueOf(o50) : null;
            Object o51 = data.get("fb_page_call_to_action_id");
            fbPageCallToActionId = o51 != null ? String.valueOf(o51) : null;
            Object o52 = data.get("is_call_to_action_enabled");
            isCallToActionEnabled = o52 != null ? Boolean.valueOf("" + o52) : null;
            Object o53 = data.get("public_phone_country_code");
            publicPhoneCountryCode = o53 != null ? String.valueOf(o53) : null;
            Object o54 = data.get("public_phone_number");
            publicPhoneNumber = o54 != null ? String.valueOf(o54) : null;
            Object o55 = data.get("contact_phone_number");
            contactPhoneNumber = o55 != null ? String.valueOf(o55) : null;
            Object o56 = data.get("latitude");
            // Double.valueOf throws on text that is not numeric, for example an empty string. That
            // stops the pass before longitude and the keys after it are read.
            latitude = o56 != null ? Double.valueOf("" + o56) : null;
            Object o57 = data.get("longitude");
            longitude = o57 != null ? Double.valueOf("" + o57) : null;
            Object o58 = data.get("address_street");
            addressStreet = o58 != null ? String.valueOf(o58) : null;
            Object o59 = data.get("zip");
            zip = o59 != null ? String.valueOf(o59) : null;
            Object o60 = data.get("city_id");
            cityId = o60 != null ? String.valueOf(o60) : null;
            Object o61 = data.get("city_name");
            cityName = o61 != null ? String.valueOf(o61) : null;
            Object o62 = data.get("public_email");
            publicEmail = o62 != null ? String.valueOf(o62) : null;
            Object o63 = data.get("is_needy");
            isNeedy = o63 != null ? Boolean.valueOf("" + o63) : null;
            Object o64 = data.get("external_url");
            externalUrl = o64 != null ? String.valueOf(o64) : null;
            Object o65 = data.get("external_lynx_url");
            externalLynxUrl = o65 != null ? String.valueOf(o65) : null;
            Object o66 = data.get("email");
            email = o66 != null ? String.valueOf(o66) : null;
            Object o67 = data.get("country_code");
            countryCode = o67 != null ? String.valueOf(o67) : null;
            Object o68 = data.get("birthday");
            birthday = o68 != null ? String.valueOf(o68) : null;
            Object o69 = data.get("national_number");
            nationalNumber = o69 != null ? String.valueOf(o69) : null;
            Object o70 = data.get("gender");
            // The codes are compared with String.equals: "1" is Male, "2" is Female, "3" is
            // Unknown. A numeric value such as Integer 1 never equals "1", so it matches nothing.
            // An absent key or an unmatched code leaves gender unchanged rather than setting it to
            // null.
            if (o70 != null) {
                if (o70.equals("1")) {
                    gender = Gender.Male;
                } else if (o70.equals("2")) {
                    gender = Gender.Female;
                } else if (o70.equals("3")) {
                    gender = Gender.Unknown;
                }
            }
            Object o71 = data.get("phone_number");
            phoneNumber = o71 != null ? String.valueOf(o71) : null;
            Object o72 = data.get("needs_email_confirm");
            needsEmailConfirm = o72 != null ? Boolean.valueOf("" + o72) : null;
            Object o73 = data.get("is_active");
            isActive = o73 != null ? Boolean.valueOf("" + o73) : null;
            Object o74 = data.get("block_at");
            blockAt = o74 != null ? String.valueOf(o74) : null;
            Object o75 = data.get("aggregate_promote_engagement");
            aggregatePromoteEngagement = o75 != null ? Boolean.valueOf("" + o75) : null;
            Object o76 = data.get("page_id");
            pageId = o76 != null ? String.valueOf(o76) : null;
            Object o77 = data.get("latest_reel_media");
            latestReelMedia = o77 != null ? String.valueOf(o77) : null;
            Object o78 = data.get("can_be_tagged_as_sponsor");
            canBeTaggedAsSponsor = o78 != null ? Boolean.valueOf("" + o78) : null;
            Object o79 = data.get("besties_count");
            bestiesCount = o79 != null ? Math.toIntExact(new BigDecimal("" + o79).longValue()) : null;
        } catch (Exception e) {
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

    public String getUserId() {
        return userId;
    }

    /**
     * When both sides have a pk, only pk decides, and differing usernames are ignored. Username is
     * compared only when at least one pk is missing. When neither rule applies, the result is
     * false, so an instance with no pk and no username equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof DirectUser))
            return false;
        DirectUser anotherUser = (DirectUser) obj;
        if (anotherUser.pk != null && this.pk != null) {
            return anotherUser.pk.equals(this.pk);
        }
        if (anotherUser.username != null && this.username != null) {
            return anotherUser.username.equals(this.username);
        }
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
        return friendshipStatus != null ? friendshipStatus.getFollowedBy() : null;
    }

    /**
     * The HD profile picture versions as one image source.
     */
    public ImageVersions getProfilePicture() {
        if (hdProfilePicVersions == null) return null;
        ImageVersions versions = new ImageVersions(null);
        versions.setCandidates(hdProfilePicVersions);
        return versions;
    }

    public FollowState getFriendshipStatus() {
        return friendshipStatus;
    }

    /**
     * This returns the internal list itself, so changes made by the caller show up in this object.
     * It is null when the key never arrived.
     */
    public ArrayList<ImageCandidate> getHdProfilePicVersions() {
        return hdProfilePicVersions;
    }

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

    public Boolean getHasSuggestions() {
        return hasChaining;
    }

    public Boolean isUsertagReviewEnabled() {
        return usertagReviewEnabled;
    }

    /**
     * Like the other list getters, this returns the stored list directly and may return null.
     */
    public ArrayList<String> getFollowedByIds() {
        return profileContextMutualFollowIds;
    }

    public ArrayList<StoryLink> getFollowedByUsernames() {
        return profileContextLinksWithUserIds;
    }


    /**
     * The dump includes every field, among them email, phone numbers, birthday and street address.
     */
    @Override
    public String toString() {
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

    /**
     * The username is appended to a fixed profile base address without encoding. A null username
     * produces the text "null" at the end.
     */
    public String getProfileUrl() {
        return "https://www.instagram.com/" + username;
    }
}
