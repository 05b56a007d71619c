/*
 * Adds two boxed numbers in the widest type either one has, checking Double, Float, Long, Integer,
 * Short and Byte in that order. For example, Integer 3 plus Long 4 gives Long 7.
 */
package com.ralrano.java.internal;

class NumberMath {

    static Number add(Number first, Number second) {
        if (first instanceof Double || second instanceof Double) {
            //noinspection NumericCastThatLosesPrecision,RedundantCast
            return first.doubleValue() + second.doubleValue();
        }
        if (first instanceof Float || second instanceof Float) {
            //noinspection NumericCastThatLosesPrecision,RedundantCast
            return first.floatValue() + second.floatValue();
        }
        if (first instanceof Long || second instanceof Long) {
            return first.longValue() + second.longValue();
        }
        if (first instanceof Integer || second instanceof Integer) {
            // Plain int addition, so Integer.MAX_VALUE plus 1 wraps to Integer.MIN_VALUE.
            return first.intValue() + second.intValue();
        }
        if (first instanceof Short || second instanceof Short) {
            // Java promotes short and byte sums to int, so this branch and the Byte branch return
            // an Integer.
            return first.shortValue() + second.shortValue();
        }
        if (first instanceof Byte || second instanceof Byte) {
            return first.byteValue() + second.byteValue();
        }
        // Reached only when neither operand is one of the six types above, for example two
        // BigDecimals.
        throw new RuntimeException("Unknown number type.");
    }
}
