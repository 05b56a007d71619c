/*
 * Operation that adds a number to a field: mergeWith folds it into the previous operation on the
 * same field, apply adds it to the current value, and encode writes it as an Increment op. Every
 * sum goes through NumberMath.add.
 */
package com.ralrano.java.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds an amount to a numeric field; a missing field counts as 0.
 */
class IncrementOp implements Operation {
    private final Number amount;

    IncrementOp(Number amount) {
        this.amount = amount;
    }

    public Operation mergeWith(Operation previous) {
        if (previous == null) {
            return this;
        }
        if (previous instanceof DeleteOperation) {
            // A deleted field counts as 0, so the result is a set to the amount.
            return new SetOperation(amount);
        }
        if (previous instanceof SetOperation && ((SetOperation) previous).getValue() instanceof Number) {
            return new SetOperation(NumberMath.add((Number) ((SetOperation) previous).getValue(), amount));
        }
        if (previous instanceof IncrementOp) {
            // Example: increments of 2 then 3 merge into one increment of 5.
            return new IncrementOp(NumberMath.add(((IncrementOp) previous).amount, amount));
        }
        throw new IllegalArgumentException("You cannot increment a non-number.");
    }

    public Object apply(Object oldValue, String key) {
        if (oldValue == null) {
            return amount;
        }
        // Any non-number value, such as a string, throws below.
        if (oldValue instanceof Number) {
            return NumberMath.add((Number) oldValue, amount);
        }
        throw new IllegalArgumentException("You cannot increment a non-number.");
    }

    public Object encode(ObjectEncoder objectEncoder) {
        Map<String, Object> output = new HashMap<>();
        output.put("__op", "Increment");
        output.put("amount", amount);
        return output;
    }
}
