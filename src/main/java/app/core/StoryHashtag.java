/*
 * Reads a hashtag sticker from a string-keyed map, extending the inherited sticker parsing with a
 * nested hashtag object and two text fields.
 */
package app.core;

import java.util.Map;

public class StoryHashtag extends StickerData {

    private Hashtag hashtag;
    private String attribution;
    private String customTitle;

    public StoryHashtag(Map<String, Object> map) {

        super(map);
    }

    public Hashtag getHashtag() {
        return hashtag;
    }

    @Override
    public void parseFields(Map<String, Object> map) {

        try {
            // Base fields are parsed first. An exception anywhere in this block is caught below,
            // so fields assigned before it keep their values and later ones stay unset.
            super.parseFields(map);

            Object hashtagObject = map.get("hashtag");
            this.hashtag = hashtagObject == null || !(hashtagObject instanceof Map) ?
                    null : new Hashtag((Map<String, Object>) hashtagObject);

            Object attributionObject = map.get("attribution");
            this.attribution = attributionObject == null ?
                    null : String.valueOf(attributionObject);

            Object customTitleObject = map.get("custom_title");
            this.customTitle = customTitleObject == null ?
                    null : String.valueOf(customTitleObject);
        } catch (Exception ex) {
            ConsoleLogger.print(" StoryHashtag :" + ex.getMessage());
        }
    }
}
