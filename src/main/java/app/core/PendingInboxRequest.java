/*
 * Builds the query for ranked share recipients. All four options go into the path of a request
 * with no body of its own, and the reply is read as a PendingInboxResponse.
 */
package app.core;

import java.io.UnsupportedEncodingException;

/**
 * Ranked recipients (threads and users) to share with.
 */
public class PendingInboxRequest extends ApiRequest {
    private String mode;
    private boolean showThreads;
    private boolean useUnifiedInbox;
    private String query;

    public PendingInboxRequest(String mode, boolean showThreads, boolean useUnifiedInbox, String query) {
        this.mode = mode;
        this.showThreads = showThreads;
        this.useUnifiedInbox = useUnifiedInbox;
        this.query = query;
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        // Booleans print as true or false. Only the query is URL-encoded, and a null query is sent
        // as an empty value.
        return "direct_v2/ranked_recipients/?mode=" + mode + "&show_threads=" + showThreads + "&use_unified_inbox=" + useUnifiedInbox
                + "&query=" + JsonUtils.urlEncode(query == null ? "" : query);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(PendingInboxResponse.class, response);
    }
}
