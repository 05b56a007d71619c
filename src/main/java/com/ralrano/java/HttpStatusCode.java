package com.ralrano.java;

/**
 * Status codes of SDK responses: the HTTP statuses the SDK looks at, plus negative codes for
 * failures that never reached a server.
 */
public enum HttpStatusCode {
    Ok(200),
    /**
     * Negative codes never come from a server; they mark local failures.
     */
    Unknown(-1),
    InternetAccessProblem(-2),
    Timeout(-3),
    WebSocketNotConnected(-4),
    Unauthorized(401),
    NotFound(404),
    RequestTimeout(408);

    private final int code;

    HttpStatusCode(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    /**
     * Never null: a code with no constant gives Unknown.
     */
    public static HttpStatusCode getErrorByCode(int code) {
        // Codes are unique, so the first match is the only one; e.g. 500 has no constant and gives
        // Unknown.
        for (HttpStatusCode status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return Unknown;
    }
}
