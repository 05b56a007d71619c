/*
 * Builds the GET path of the activity inbox from a module name and a suggestions flag, and parses
 * the reply as a NotificationsResponse.
 */
package app.core;

/**
 * The activity inbox: new and earlier notifications.
 */
public class ThreadsRequest extends ApiRequest {
    private String activityModule;
    private boolean showSuggestions;

    public ThreadsRequest(String activityModule, boolean showSuggestions) {
        this.activityModule = activityModule;
        this.showSuggestions = showSuggestions;
    }

    @Override
    public String getPath() {
        // activityModule goes into the query as it is, so it must already be URL-safe; the boolean
        // prints as true or false.
        return "news/inbox/?activity_module=" + activityModule + "&show_su=" + showSuggestions;
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(NotificationsResponse.class, response);
    }
}
