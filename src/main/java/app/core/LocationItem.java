/*
 * Extends the Owner model with place and event details read from a parsed JSON map. parseFields
 * first lets Owner read its own fields, then copies ten location keys, each turned to text or left
 * null when absent. Any error, including one raised by the parent's parsing, is printed and
 * swallowed, and the fields not yet reached stay null.
 */
package app.core;

import java.util.Map;

public class LocationItem extends Owner {
    private String externalIdSource;
    private String externalSource;
    private String externalId;
    private String facebookPlacesId;
    private String city;
    private String facebookEventsId;
    private String startTime;
    private String endTime;
    private String address;
    private String timeGranularity;


    public LocationItem(Map<String, Object> map) {
        super(map);
    }

    public String getExternalIdSource() {
        return externalIdSource;
    }

    @Override
    public void parseFields(Map<String, Object> map) {
        try {
            // The parent's fields are read first; if that throws, none of the location fields
            // below are set.
            super.parseFields(map);
            Object externalIdSourceObj = map.get("external_id_source");
            // Ids may arrive as JSON numbers; String.valueOf keeps their digits, so 123 gives
            // "123".
            externalIdSource = externalIdSourceObj != null ? String.valueOf(externalIdSourceObj) : null;

            Object externalSourceObj = map.get("external_source");
            externalSource = externalSourceObj != null ? String.valueOf(externalSourceObj) : null;

            Object externalIdObj = map.get("external_id");
            externalId = externalIdObj != null ? String.valueOf(externalIdObj) : null;

            Object facebookPlacesIdObj = map.get("facebook_places_id");
            facebookPlacesId = facebookPlacesIdObj != null ? String.valueOf(facebookPlacesIdObj) : null;

            Object cityObj = map.get("city");
            city = cityObj != null ? String.valueOf(cityObj) : null;

            Object facebookEventsIdObj = map.get("facebook_events_id");
            facebookEventsId = facebookEventsIdObj != null ? String.valueOf(facebookEventsIdObj) : null;

            Object startTimeObj = map.get("start_time");
            // Start and end times are kept as raw text, with no date parsing.
            startTime = startTimeObj != null ? String.valueOf(startTimeObj) : null;

            Object endTimeObj = map.get("end_time");
            endTime = endTimeObj != null ? String.valueOf(endTimeObj) : null;

            Object addressObj = map.get("address");
            address = addressObj != null ? String.valueOf(addressObj) : null;

            Object timeGranularityObj = map.get("time_granularity");
            timeGranularity = timeGranularityObj != null ? String.valueOf(timeGranularityObj) : null;
        } catch (Exception ex) {
            // Only the message is printed; the object stays usable with partly filled fields.
            ConsoleLogger.print(" Location :" + ex.getMessage());
        }
    }


    public String getExternalId() {
        return externalId;
    }

    public String getAddress() {
        return address;
    }
}
