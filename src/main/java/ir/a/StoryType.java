/*
 * Constants are lowercase, so name() yields strings such as "home".
 */
package ir.a;

public enum StoryType {
    home,
    search,
    profile
}
