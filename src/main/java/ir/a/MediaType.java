/*
 * Three media kinds, PHOTO, VIDEO and BOTH, carrying no data.
 */
package ir.a;

public enum MediaType {
    PHOTO,
    VIDEO,
    BOTH
}
