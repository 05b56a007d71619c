/*
 * Reads the media block of a direct message into a media type kept as text, image versions, a list
 * of video versions and the original size. getImageUrl returns the URL of the first image
 * candidate, or null when there are no image versions or no candidates. The setters let a caller
 * replace the image and video versions after parsing.
 */
package app.core;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

public class DirectThreadItemMedia extends BaseModel {
    private String mediaType;
    private ImageVersions imageVersions2;
    private ArrayList<VideoVersion> videoVersions;
    private Integer originalWidth;
    private Integer originalHeight;

    public DirectThreadItemMedia(Map<String, Object> payload) {
        super(payload);
    }

    public String getImageUrl() {
        // Takes candidate 0 without comparing sizes, so the image returned depends on the order
        // ImageVersions keeps.
        return imageVersions2 != null && imageVersions2.getCandidates() != null && !imageVersions2.getCandidates().isEmpty() ? imageVersions2.getCandidates().get(0).getUrl() : null;
    }

    public ImageVersions getImageVersions2() {
        return imageVersions2;
    }

    public void setImageVersions2(ImageVersions imageVersions2) {
        this.imageVersions2 = imageVersions2;
    }

    public void setVideoVersions(ArrayList<VideoVersion> videoVersions) {
        this.videoVersions = videoVersions;
    }

    @Override
    public void parseFields(Map<String, Object> payload) {
        try {
            mediaType = payload.get("media_type") != null ? payload.get("media_type") + "" : null;
            imageVersions2 = payload.get("image_versions2") != null && payload.get("image_versions2") instanceof Map ? new ImageVersions((Map<String, Object>) payload.get("image_versions2")) : null;
            // Non-map entries are skipped. A missing or non-list value leaves videoVersions null,
            // not empty.
            if (payload.get("video_versions") != null && payload.get("video_versions") instanceof ArrayList) {
                videoVersions = new ArrayList<>();
                for (Object obj : (ArrayList) payload.get("video_versions")) {
                    if (obj instanceof Map) {
                        VideoVersion mi = new VideoVersion((Map<String, Object>) obj);
                        videoVersions.add(mi);
                    }
                }
            }
            // Sizes are read from their text. A value such as "1080.0" gives 1080.
            originalWidth = payload.get("original_width") != null ? Math.toIntExact(new BigDecimal(payload.get("original_width") + "").longValue()) : null;
            // An overflowing or non-numeric value throws here and is logged. originalHeight then
            // stays null while the width already read is kept.
            originalHeight = payload.get("original_height") != null ? Math.toIntExact(new BigDecimal(payload.get("original_height") + "").longValue()) : null;
        } catch (Exception e) {
            ConsoleLogger.print(" DirectThreadItemMedia :" + e.getMessage());
        }
    }

    public ArrayList<VideoVersion> getVideoVersions() {
        return videoVersions;
    }
}
