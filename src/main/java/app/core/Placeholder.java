/*
 * Model for a title, a message and an is_linked flag read from a parsed map. Only the title and
 * the message have getters.
 */
package app.core;

import java.util.Map;

public class Placeholder extends BaseModel{

    private Boolean isLinked;
    private String title;
    private String message;

    public Placeholder(Map<String, Object> baseModel) {
        super(baseModel);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void parseFields(Map<String, Object> baseModel) {
        try{
            // The flag is parsed from the value's text, so true or "TRUE" gives true, while 1 or
            // "yes" gives false. An absent value stays null.
            this.isLinked  = (baseModel.get("is_linked")) != null ?  Boolean.valueOf((baseModel.get("is_linked")).toString()) : null;
            this.title  = (baseModel.get("title")) != null ?  String.valueOf((baseModel.get("title"))) : null;
            this.message  = (baseModel.get("message")) != null ?  String.valueOf((baseModel.get("message"))) : null;

        }
        catch (Exception e){
            ConsoleLogger.print(" Placeholder :" +e.getMessage());

        }
    }

    public String getMessage() {
        return message;
    }
}
