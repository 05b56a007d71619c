package app.core;

/**
 * Direct reaction state; toString() is sent as reaction_status.
 */
public enum ReactionStatus {
    /**
     * Lowercase because toString() is the value sent. Renaming a constant changes the request.
     */
    created,
    deleted
}
