/*
 * Constants are lowercase, so name() yields strings such as "portrait".
 */
package ir.a;

public enum Orientation {
    portrait,
    landscape,
    normal
}
