package app.core;

import java.util.Map;

/**
 * Vote count of one poll option. Parsed with its parent; no field of it is read yet.
 */
public class PollTally extends BaseModel {
    /**
     * There is no parseFields override here, so no field is taken from the map.
     */
    public PollTally(Map<String, Object> map) {
        super(map);
    }
}
