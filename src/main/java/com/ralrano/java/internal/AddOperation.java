/*
 * Represents appending items to a list-valued field. The items are copied in at construction and
 * folded into an earlier pending operation on the same field by mergeWith. apply adds them to a
 * current value, and toMap and encode serialize them as an "Add" map.
 */
package com.ralrano.java.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AddOperation implements Operation {
    protected final ArrayList<Object> objects = new ArrayList();

    public AddOperation(Collection<?> objects) {
        this.objects.addAll(objects);
    }

    /**
     * Combines this add with the operation queued before it. After a delete, the field becomes
     * exactly these items. After a set of [a], adding [b] gives a set of [a, b]. Two adds chain
     * into a single add.
     */
    public Operation mergeWith(Operation previous) {
        if (previous == null) {
            return this;
        }
        if (previous instanceof DeleteOperation) {
            return new SetOperation(this.objects);
        }
        if (previous instanceof SetOperation) {
            Object value = ((SetOperation) previous).getValue();
            if (value instanceof List) {
                List<Object> result = new ArrayList((List) value);
                result.addAll(this.objects);
                return new SetOperation(result);
            }
            throw new IllegalArgumentException("You can only add an item to a List or JSONArray.");
        } else if (previous instanceof AddOperation) {
            List<Object> result = new ArrayList(((AddOperation) previous).objects);
            result.addAll(this.objects);
            return new AddOperation(result);
        } else {
            throw new IllegalArgumentException("Operation is invalid after previous operation.");
        }
    }

    /**
     * A null old value yields the held list itself. A list value is copied before appending, so
     * the list passed in is left unchanged.
     */
    public Object apply(Object oldValue, String key) {
        if (oldValue == null) {
            return this.objects;
        }
        if (oldValue instanceof List) {
            List<Object> result = new ArrayList((List) oldValue);
            result.addAll(this.objects);
            return result;
        }
        throw new IllegalArgumentException("Operation is invalid after previous operation.");
    }

    public Map<String, Object> toMap(ObjectEncoder objectEncoder) {
        Map<String, Object> output = new HashMap();
        output.put("__op", "Add");
        output.put("objects", objectEncoder.encode(this.objects));
        return output;
    }

    public Object encode(ObjectEncoder objectEncoder) {
        return toMap(objectEncoder);
    }
}
