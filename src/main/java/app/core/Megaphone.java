package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Banner model built from a raw JSON map; absent keys leave their fields null.
 */
public class Megaphone extends BaseModel
{
    private String type;
    private String title;
    private String message;
    private Boolean dismissible;
    private String icon;
    private List<MegaphoneButton> buttons;
    private String megaphoneVersion;
    private String buttonLayout;
    private String actionInfo;
    private String buttonLocation;
    private String backgroundColor;
    private String titleColor;
    private String messageColor;
    private String uuid;

    public Megaphone(Map<String, Object> entry) {
        super(entry);
    }

    @Override
    public void parseFields(Map<String, Object> entry) {
        try {

            type =( entry.get("type")==null ? null : "" + entry.get("type"));
            title=( entry.get("title")==null ? null : "" + entry.get("title"));
            message=( entry.get("message")==null ? null : ""+ entry.get("message"));
            // Any value other than the text "true", ignoring case, becomes false; a missing key
            // stays null instead of false.
            dismissible=( entry.get("dismissible")==null ? null : Boolean.valueOf(""+ entry.get("dismissible")));
            icon =( entry.get("icon")==null ? null : ""+  entry.get("icon"));
            Object objButtons=entry.get("buttons");
            // Buttons are read only from an ArrayList, which is the list type Jackson produces for
            // a JSON array by default; any other shape leaves buttons null.
            if (objButtons!=null &&  objButtons instanceof ArrayList)
            {
                buttons=new ArrayList<>();
                for (Object o : (ArrayList) objButtons)
                {
                    // Non-object array elements are dropped, so the button list can be shorter
                    // than the JSON array.
                    if (o instanceof Map)
                    {
                        MegaphoneButton megaphoneButton=new MegaphoneButton((Map) o);

                        buttons.add(megaphoneButton);
                    }
                }
            }
            megaphoneVersion =( entry.get("megaphone_version")==null ? null : "" + entry.get("megaphone_version"));
            buttonLayout=( entry.get("button_layout")==null ? null : "" + entry.get("button_layout"));
            actionInfo =( entry.get("action_info")==null ? null : "" + entry.get("action_info"));
            buttonLocation=( entry.get("button_location")==null ? null : "" + entry.get("button_location"));
            backgroundColor =( entry.get("background_color")==null ? null : "" + entry.get("background_color"));
            titleColor  =( entry.get("title_color")==null ? null : "" +  entry.get("title_color"));
            // Every text field goes through concatenation, so numbers or nested objects are stored
            // as their toString form.
            messageColor=( entry.get("message_color")==null ? null : "" + (entry.get("message_color")));
            uuid =( entry.get("uuid")==null ? null : "" + entry.get("uuid"));



        }
        catch (Exception ex)
        {
            ConsoleLogger.print(" GenericMegaphone :" + ex.getMessage());
        }
    }
}
