/*
 * Describes a user tagged in a video, with the tagged user, a list of float positions and a time
 * string, each read from a map and null when missing.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

public class InVideoTag extends BaseModel {
    private DirectUser user;
    private ArrayList<Float> position;
    private String timeInVideo;

    public InVideoTag(Map<String, Object> params) {
        super(params);
    }

    public DirectUser getUser() {
        return user;
    }

    @Override
    public void parseFields(Map<String, Object> params) {
        try {
            Object temp = params.get("user");
            // A user value that is not a map is treated as absent.
            this.user = temp == null ? null : (temp instanceof Map ? new DirectUser((Map<String, Object>) temp) : null);
            temp = params.get("position");
            if (temp != null && temp instanceof ArrayList) {
                this.position = new ArrayList<>();
                for (Object i : (ArrayList) temp) {
                    // Null entries are skipped, so the list can be shorter than the input. Values
                    // parse from their string form, so 0.5 and "0.5" both give 0.5f.
                    if (i == null) continue;
                    this.position.add(Float.valueOf("" + i));
                }
            }
            temp = params.get("time_in_video");
            this.timeInVideo = temp == null ? null : String.valueOf(temp);
        } catch (Exception e) {
            // A non-numeric position stops parsing, keeping the positions read so far and leaving
            // timeInVideo null.
            ConsoleLogger.print(" InTag :" + e.getMessage());
        }
    }

    public ArrayList<Float> getPosition() {
        return position;
    }

}
