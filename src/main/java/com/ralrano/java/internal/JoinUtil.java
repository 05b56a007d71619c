package com.ralrano.java.internal;

class JoinUtil {
    /**
     * Joins the given tokens with the delimiter between each two of them.
     *
     * @param delimiter text put between two tokens
     * @param tokens    tokens to be joined
     * @return joined string
     */
    static String join(CharSequence delimiter, Iterable tokens) {
        StringBuilder sb = new StringBuilder();
        // The delimiter goes before every token but the first. E.g. ", " with [a, b, c] gives "a,
        // b, c". No tokens give "".
        boolean firstTime = true;
        for (Object token : tokens) {
            if (firstTime) {
                firstTime = false;
            } else {
                sb.append(delimiter);
            }
            // Appended as an Object, so a null token appears as "null".
            sb.append(token);
        }
        return sb.toString();
    }
}
