/*
 * Holds one search result's name, timestamp, image URL and subtitle. Two items are equal exactly
 * when their names are equal, so a set keeps one item per name.
 */
package app.core;

import java.io.Serializable;
import java.util.Objects;

public class SearchItem implements Serializable
{


    private String name;
    private long timestamp;
    private String imageUrl;
    private String subtitle;

    public SearchItem()
    {

    }

    public String getName() {
        return name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchItem that = (SearchItem) o;
        // Timestamp, image and subtitle are ignored, and two null names count as equal.
        return Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        // Built from the name alone, consistent with equals.
        return Objects.hashCode(name);
    }



}
