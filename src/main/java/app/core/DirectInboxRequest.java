/*
 * Builds the GET path for one page of the direct inbox from two flags and an optional cursor, and
 * reads the reply as a DirectInboxResponse.
 */
package app.core;

import java.io.UnsupportedEncodingException;

/**
 * One page of the direct inbox.
 */
public class DirectInboxRequest extends ApiRequest {
    private String cursor;
    private boolean persistentBadging;
    private boolean useUnifiedInbox;

    public DirectInboxRequest(String cursor, boolean persistentBadging, boolean useUnifiedInbox) {
        this.cursor = cursor;
        this.persistentBadging = persistentBadging;
        this.useUnifiedInbox = useUnifiedInbox;
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        String path = "direct_v2/inbox/?persistentBadging=" + persistentBadging + "&use_unified_inbox=" + useUnifiedInbox;
        // The booleans print as true or false. The cursor is URL-encoded and added only when it is
        // non-empty, so a null cursor with flags false and true gives
        // "direct_v2/inbox/?persistentBadging=false&use_unified_inbox=true".
        return cursor == null || cursor.isEmpty() ? path : path + "&cursor=" + JsonUtils.urlEncode(cursor);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(DirectInboxResponse.class, response);
    }
}
