/*
 * Copies four gating fields from a parsed JSON map into strings, using null for any missing key.
 */
package app.core;

import java.util.Map;

public class GatingInfo extends BaseModel
{
    private String gatingType;
    private String description;
    private String buttons;
    private String title;

    public GatingInfo(Map<String, Object> entry) {
        super(entry);
    }

    @Override
    public void parseFields(Map<String, Object> entry) {
        try {
            // Any non-null value is turned into text by string concatenation, so the number 3
            // becomes "3" and a nested list or map becomes its toString form.
            gatingType =( entry.get("gating_type")==null ? null : "" + entry.get("gating_type"));
            description=( entry.get("description")==null ? null : "" + entry.get("description"));
            buttons =( entry.get("buttons")==null ? null : "" + entry.get("buttons"));
            title =( entry.get("title")==null ? null : "" + entry.get("title"));
        }
        catch (Exception ex)
        {
            // A failure is printed and swallowed, and fields assigned before it keep their values.
            ConsoleLogger.print(" Gating :" + ex.getMessage());
        }
    }
}
