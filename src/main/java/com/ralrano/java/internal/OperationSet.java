/*
 * Maps field names to pending operations, tagged with a random UUID id.
 */
package com.ralrano.java.internal;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

class OperationSet extends HashMap<String, Operation> {
    private final String id;

    public OperationSet() {
        this(UUID.randomUUID().toString());
    }

    private OperationSet(String uuid) {
        this.id = uuid;
    }

    /**
     * For each key of other, an existing entry here calls mergeWith with the other's operation as
     * its previous one; otherwise the other's operation is copied in.
     */
    public void merge(OperationSet other) {
        Set<String> keySet = other.keySet();
        for (String key : keySet) {
            Operation operationFromOther = other.get(key);
            Operation operationFromThis = get(key);
            if (operationFromThis != null) {
                operationFromOther = operationFromThis.mergeWith(operationFromOther);
            }
            put(key, operationFromOther);
        }
    }
}
