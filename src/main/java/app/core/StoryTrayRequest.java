package app.core;

/**
 * The stories tray of the accounts the user follows.
 */
public class StoryTrayRequest extends ApiRequest {

    @Override
    public String getPath() {
        return "feed/reels_tray/";
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        // Read as StatusResponse, whose trays stay null when there is no "tray" list.
        return JsonUtils.fromJson(StatusResponse.class, response);
    }
}
