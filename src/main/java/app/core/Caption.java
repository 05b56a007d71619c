/*
 * Represents a comment or caption decoded from a JSON map. parseFields fills the text, ids,
 * timestamps, flags, the author as a DirectUser and a comment level. The setters let code build or
 * adjust a caption without a map. Two captions are equal when their author and pk match.
 */
package app.core;

import java.math.BigDecimal;
import java.util.Map;

public class Caption extends BaseModel {

    private String status;
    private Boolean hasTranslation;
    private String userId;
    private String createdAtUtc;
    private String createdAt;
    /**
     * Integer form of bit_flags; null when the key is missing.
     */
    private Integer bitFlags;
    private DirectUser user;
    private String contentType;
    private String text;
    private String mediaId;
    private String pk;
    /**
     * Comment level derived from the type key; parseFields shows how its digits map to levels.
     */
    private CommentLevel type;
    private Boolean didReportAsSpam;


    public Caption(Map<String, Object> objectMap) {
        super(objectMap);
    }

    public String getStatus() {
        return status;
    }

    public void setType(CommentLevel type) {
        this.type = type;
    }

    public void setUser(DirectUser user) {
        this.user = user;
    }

    public void setDidReportAsSpam(Boolean didReportAsSpam) {
        this.didReportAsSpam = didReportAsSpam;
    }

    public void setBitFlags(Integer bitFlags) {
        this.bitFlags = bitFlags;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public void parseFields(Map<String, Object> objectMap) {
        try {
            // An empty map returns before any key is read, so every field keeps its current value,
            // which is null on a fresh object.
            if (objectMap.size() == 0) {
                return;
            }
            Object urlObject = objectMap.get("status");
            status = urlObject != null ? String.valueOf(urlObject) : null;

            urlObject = objectMap.get("user_id");
            userId = urlObject != null ? String.valueOf(urlObject) : null;

            urlObject = objectMap.get("created_at_utc");
            createdAtUtc = urlObject != null ? String.valueOf(urlObject) : null;

            urlObject = objectMap.get("created_at");
            createdAt = urlObject != null ? String.valueOf(urlObject) : null;

            urlObject = objectMap.get("bit_flags");
            // A bit_flags value that is not an integer, such as "1.5", loses its fraction.
            bitFlags = urlObject != null ? Math.toIntExact(new BigDecimal(urlObject + "").longValue()) : null;

            urlObject = objectMap.get("user");
            // The author is rebuilt as a DirectUser only when the value is a map; the author then
            // takes part in equals.
            user = urlObject != null && urlObject instanceof Map ? new DirectUser((Map<String, Object>) urlObject) : null;

            urlObject = objectMap.get("content_type");
            contentType = urlObject != null ? String.valueOf(urlObject) : null;
            urlObject = objectMap.get("text");
            text = urlObject != null ? String.valueOf(urlObject) : null;

            urlObject = objectMap.get("media_id");
            mediaId = urlObject != null ? String.valueOf(urlObject) : null;

            urlObject = objectMap.get("pk");
            pk = urlObject != null ? String.valueOf(urlObject) : null;

            urlObject = objectMap.get("type");
            // Matched by containment with "0" checked first: 0 gives PARENT, 2 gives CHILD and
            // "20" gives PARENT. A value of 1 leaves type untouched.
            if (urlObject != null) {
                String typeString = String.valueOf(urlObject);
                if (typeString.contains("0"))
                    type = CommentLevel.PARENT;
                else if (typeString.contains("2")) {
                    type = CommentLevel.CHILD;
                }
            }

            urlObject = objectMap.get("did_report_as_spam");
            // true only for the text "true" in any case, so a value of 1 gives false.
            didReportAsSpam = urlObject != null ? Boolean.valueOf(urlObject + "") : null;

            urlObject = objectMap.get("has_translation");
            hasTranslation = urlObject != null ? Boolean.valueOf(urlObject + "") : null;

        } catch (Exception e) {
            // Nothing is rethrown, and the fields set before the failure keep their new values.
            ConsoleLogger.print(" Caption :" + e.getMessage());
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setHasTranslation(Boolean hasTranslation) {
        this.hasTranslation = hasTranslation;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedAtUtc() {
        return createdAtUtc;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAtUtc(String createdAtUtc) {
        this.createdAtUtc = createdAtUtc;
    }

    public Integer getBitFlags() {
        return bitFlags;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Compares the author through DirectUser.equals and then the pk, with two nulls counting as a
     * match. Created times, text and flags are ignored, so a caption with the same pk and the same
     * user stays equal even after its text changes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Caption)) return false;

        Caption comment = (Caption) o;

        if (user != null ? !user.equals(comment.user) : comment.user != null) return false;
        return pk != null ? pk.equals(comment.pk) : comment.pk == null;

    }

    public DirectUser getUser() {
        return user;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContentType() {
        return contentType;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getText() {
        return text;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getMediaId() {
        return mediaId;
    }

    /**
     * The comment id is the pk value, so setPk changes what this returns.
     */
    public String getCommentId() {
        return pk;
    }

    /**
     * Returns the level parsed from type or set through setType; it is null when the type held
     * neither digit.
     */
    public CommentLevel getLevel() {
        return type;
    }

    public Boolean getDidReportAsSpam() {
        return didReportAsSpam;
    }

    public Boolean getHasTranslation() {
        return hasTranslation;
    }
}
