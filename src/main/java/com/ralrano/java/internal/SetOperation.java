/*
 * Replaces a field with a fixed value: merging keeps only this operation, apply ignores the old
 * value, and encoding encodes the value itself.
 */
package com.ralrano.java.internal;

class SetOperation implements Operation {
    private final Object value;

    public SetOperation(Object value) {
        this.value = value;
    }

    public Operation mergeWith(Operation previous) {
        return this;
    }

    public Object getValue() {
        return this.value;
    }

    public Object apply(Object oldValue, String key) {
        return this.value;
    }

    public Object encode(ObjectEncoder objectEncoder) {
        return objectEncoder.encode(this.value);
    }
}
