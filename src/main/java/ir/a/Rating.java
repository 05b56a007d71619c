/*
 * Seven ratings from worst to best, so VERY_VERY_BAD has ordinal 0.
 */
package ir.a;

import java.io.Serializable;

public enum Rating implements Serializable {
    VERY_VERY_BAD,
    VERY_BAD,
    BAD,
    NORMAL,
    GOOD,
    VERY_GOOD,
    VERY_VERY_GOOD
}
