/*
 * Holds a comment id and its translated text, read as strings from the "id" and "translation" keys
 * of a parsed JSON map. A missing key leaves that field null. parseFields prints any exception,
 * and fields already set keep their values.
 */
package app.core;

import java.util.Map;

public class CommentTranslations extends BaseModel {
    private String commentId;
    private String translation;

    public CommentTranslations(Map<String, Object> map){
        super(map);
    }
    public String getTranslation() {
        return translation;
    }


    @Override
    public void parseFields(Map<String, Object> map) {
        try {

            Object object = map.get("id");
            this.commentId = object != null ? String.valueOf(object) : null;

            object = map.get("translation");
            this.translation = object != null ? String.valueOf(object) : null;
        } catch (Exception ex) {
            ConsoleLogger.print(" CommentTranslations :" + ex.getMessage());
        }
    }

}
