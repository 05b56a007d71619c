/*
 * Operation that adds objects to a list field while skipping ones already there, compared by
 * equals through List.contains. mergeWith folds it into the previous operation on the same field,
 * apply builds the new value from the old one, and encode writes it as an AddUnique op.
 */
package com.ralrano.java.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Appends to a list-valued field only the objects it does not hold yet.
 */
class AddUniqueOp implements Operation {
    private final ArrayList<Object> objects = new ArrayList<>();

    AddUniqueOp(Collection<?> objects) {
        // Duplicates within the given collection are dropped too: [a, a, b] is stored as [a, b].
        this.objects.addAll(addUnique(new ArrayList<>(), objects));
    }

    private static List<Object> addUnique(List<Object> list, Collection<?> objects) {
        for (Object object : objects) {
            if (!list.contains(object)) {
                list.add(object);
            }
        }
        return list;
    }

    public Operation mergeWith(Operation previous) {
        if (previous == null) {
            return this;
        }
        if (previous instanceof DeleteOperation) {
            // After a delete the field starts empty, so the result is a plain set to these
            // objects.
            return new SetOperation(objects);
        }
        if (previous instanceof SetOperation && ((SetOperation) previous).getValue() instanceof List) {
            return new SetOperation(apply(((SetOperation) previous).getValue(), null));
        }
        if (previous instanceof AddUniqueOp) {
            // Example: an earlier AddUnique of [a, b] merged with [b, c] becomes one AddUnique of
            // [a, b, c].
            return new AddUniqueOp((List<Object>) apply(((AddUniqueOp) previous).objects, null));
        }
        throw new IllegalArgumentException("Operation is invalid after previous operation.");
    }

    public Object apply(Object oldValue, String key) {
        if (oldValue == null) {
            return objects;
        }
        if (oldValue instanceof List) {
            // The old list is copied, so it stays unchanged, and the new objects go at the end in
            // their order.
            return addUnique(new ArrayList<Object>((List) oldValue), objects);
        }
        throw new IllegalArgumentException("Operation is invalid after previous operation.");
    }

    public Object encode(ObjectEncoder objectEncoder) {
        Map<String, Object> output = new HashMap<>();
        output.put("__op", "AddUnique");
        output.put("objects", objectEncoder.encode(objects));
        return output;
    }
}
