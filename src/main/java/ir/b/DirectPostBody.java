/*
 * Holds the settings of one upload request as plain mutable fields: a source id, caption, file,
 * media type, location, album, hashtag, audience and status, plus a callback and a progress
 * listener. Every field starts null and nothing is validated, defaulted or derived from another
 * field, so each value reads back exactly as it was set.
 */
package ir.b;

import app.core.MediaType;
import app.core.ReactionStatus;
import app.core.ReactionType;

import java.io.File;
import java.util.ArrayList;

public class DirectPostBody {
    /**
     * No default, so getSourceId returns null until setSourceId runs.
     */
    private String sourceId;
    private String caption;
    private String subtitle;
    /**
     * The media to send, stored as given without checking that it exists.
     */
    private File file;
    /**
     * Both listener objects are only held here; this class never calls them.
     */
    private ReactionType callback;
    private ReactionStatus progressListener;
    /**
     * location and locationName are set independently; setting one leaves the other unchanged.
     */
    private String location;
    private String uploadTag;
    private String albumId;
    /**
     * Uses app.core.MediaType and has no default value.
     */
    private MediaType mediaType;
    private String hashtag;
    private ArrayList<String> tags;
    private String locationName;
    private String audience;
    private String status;

    public String getSourceId() {
        return sourceId;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setProgressListener(ReactionStatus progressListener) {
        this.progressListener = progressListener;
    }

    public void setCallback(ReactionType callback) {
        this.callback = callback;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setLocation(String loc) {
        this.location = loc;
    }

    public String getLocation() {
        return location;
    }

    public void setAlbumId(String id) {
        this.albumId = id;
    }

    public String getUploadTag() {
        return uploadTag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public File getFile() {
        return file;
    }

    public void setAudience(String audience) {
        this.audience = audience;
    }

    public ReactionType getCallback() {
        return callback;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ReactionStatus getProgressListener() {
        return progressListener;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getHashtag() {
        return hashtag;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getAudience() {
        return audience;
    }

    public String getStatus() {
        return status;
    }

}
