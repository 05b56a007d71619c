/*
 * Tells top-level comments (PARENT) from replies (CHILD); CommentAdapter uses it to place new
 * comments and to style reply rows.
 */
package app.core;

public enum CommentLevel {
    PARENT,
    CHILD
}
