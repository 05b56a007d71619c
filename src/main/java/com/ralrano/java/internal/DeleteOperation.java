/*
 * Models removing a field with one shared, stateless instance that overrides any earlier operation
 * on merge, turns any value into null, and encodes as a map holding only the "Delete" marker.
 */
package com.ralrano.java.internal;

import java.util.HashMap;
import java.util.Map;

class DeleteOperation implements Operation {
    private static final DeleteOperation INSTANCE = new DeleteOperation();

    public static DeleteOperation getInstance() {
        return INSTANCE;
    }

    private DeleteOperation() {
    }

    public Operation mergeWith(Operation previous) {
        return this;
    }

    public Object apply(Object oldValue, String key) {
        return null;
    }

    public Map<String, Object> toMap(ObjectEncoder objectEncoder) {
        Map<String, Object> output = new HashMap();
        output.put("__op", "Delete");
        return output;
    }

    public Object encode(ObjectEncoder objectEncoder) {
        return toMap(objectEncoder);
    }
}
