/*
 * Operation that removes the given objects from a list field: mergeWith folds it into the previous
 * operation on the same field, apply builds the new list, and encode writes it as a Remove op.
 */
package com.ralrano.java.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Removes every occurrence of the given objects from a list-valued field.
 */
class RemoveAllOp implements Operation {
    /**
     * A HashSet, so the objects need consistent equals and hashCode, duplicates collapse and their
     * order is not kept.
     */
    private final Set<Object> objects = new HashSet<>();

    RemoveAllOp(Collection<?> objects) {
        this.objects.addAll(objects);
    }

    public Operation mergeWith(Operation previous) {
        if (previous == null) {
            return this;
        }
        if (previous instanceof DeleteOperation) {
            // Removing from a deleted field leaves it deleted, so the delete itself is kept.
            return previous;
        }
        if (previous instanceof SetOperation && ((SetOperation) previous).getValue() instanceof List) {
            return new SetOperation(apply(((SetOperation) previous).getValue(), null));
        }
        if (previous instanceof RemoveAllOp) {
            // Example: removes of [a] then [b] merge into one remove of {a, b}.
            List<Object> union = new ArrayList<>(((RemoveAllOp) previous).objects);
            union.addAll(objects);
            return new RemoveAllOp(union);
        }
        throw new IllegalArgumentException("Operation is invalid after previous operation.");
    }

    public Object apply(Object oldValue, String key) {
        if (oldValue == null) {
            // A missing field becomes an empty list.
            return new ArrayList<>();
        }
        if (oldValue instanceof List) {
            List<Object> result = new ArrayList<Object>((List) oldValue);
            // removeAll drops every copy: [a, b, a] minus {a} gives [b]; the old list is copied
            // first and stays unchanged.
            result.removeAll(objects);
            return result;
        }
        throw new IllegalArgumentException("Operation is invalid after previous operation.");
    }

    public Object encode(ObjectEncoder objectEncoder) {
        Map<String, Object> output = new HashMap<>();
        output.put("__op", "Remove");
        output.put("objects", objectEncoder.encode(objects));
        return output;
    }
}
