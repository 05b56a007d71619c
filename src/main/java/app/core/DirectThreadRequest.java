/*
 * Describes the request for one page of a direct thread. getPath builds the relative URL from the
 * thread id, the unified-inbox flag and an optional cursor, getBody is empty, and parseResponse
 * turns the JSON reply into a ThreadResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UnsupportedEncodingException;

public class DirectThreadRequest extends ApiRequest {
    private String threadId;
    private boolean useUnifiedInbox;
    private String cursor;

    public DirectThreadRequest(String threadId, boolean useUnifiedInbox, String cursor) {
        this.threadId = threadId;
        this.useUnifiedInbox = useUnifiedInbox;
        this.cursor = cursor;
    }

    public ThreadResponse parseResponse(String str) throws Exception {
        return JsonUtils.fromJson(ThreadResponse.class, str);
    }

    @Override
    public String getBody() throws JsonProcessingException {
        return "";
    }


    @Override
    public String getPath() throws UnsupportedEncodingException {
        // Example: thread "42" with the flag true and no cursor gives
        // "direct_v2/threads/42/?use_unified_inbox=true". A cursor "abc" adds "&cursor=abc",
        // appended as given.
        String endPoint = "direct_v2/threads/" + threadId + "/?";
        endPoint += "use_unified_inbox=" + useUnifiedInbox;
        if (cursor != null && !cursor.isEmpty()) endPoint += "&cursor=" + cursor;
        return endPoint;
    }
}
