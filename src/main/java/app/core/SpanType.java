/*
 * Kinds a span can have; the shown builders assign only HASHTAG, MENTION and CUSTOM.
 */
package app.core;

public enum SpanType {
    HASHTAG,
    MENTION,
    EMAIL,
    PHONE,
    CUSTOM
}
