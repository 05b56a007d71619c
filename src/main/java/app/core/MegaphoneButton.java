/*
 * Parses a button description from a decoded JSON map into seven text fields: label, url, action,
 * three colors and action info. Each value goes through String.valueOf, so numbers keep their text
 * form, and a missing key gives null.
 */
package app.core;

import java.util.Map;

public class MegaphoneButton extends BaseModel {

    private String text;
    private String url;
    private String action;
    private String backgroundColor;
    private String borderColor;
    private String textColor;
    private String actionInfo;

    public MegaphoneButton(Map<String, Object> objectMap) {
        super(objectMap);
    }

    @Override
    public void parseFields(Map<String, Object> objectMap) {
        try {
            Object urlObject = objectMap.get("text");
            text = urlObject != null ? String.valueOf(urlObject) : null;
            urlObject = objectMap.get("url");
            url = urlObject != null ? String.valueOf(urlObject) : null;
            urlObject = objectMap.get("action");
            action = urlObject != null ? String.valueOf(urlObject) : null;
            urlObject = objectMap.get("background_color");
            backgroundColor = urlObject != null ? String.valueOf(urlObject) : null;
            urlObject = objectMap.get("border_color");
            borderColor = urlObject != null ? String.valueOf(urlObject) : null;
            urlObject = objectMap.get("text_color");
            textColor = urlObject != null ? String.valueOf(urlObject) : null;
            // action_info is stored as text even when it holds an object, and String.valueOf then
            // gives the map's toString form rather than JSON.
            urlObject = objectMap.get("action_info");
            actionInfo = urlObject != null ? String.valueOf(urlObject) : null;
        } catch (Exception e) {
            // The exception is logged with its message and not rethrown.
            ConsoleLogger.print(" Button :" + e.getMessage());
        }
    }
}
