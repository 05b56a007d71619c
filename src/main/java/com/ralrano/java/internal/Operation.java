package com.ralrano.java.internal;

/**
 * A pending change to one field, which can be merged, applied and encoded.
 */
interface Operation {
    Operation mergeWith(Operation operation);

    Object apply(Object obj, String str);

    Object encode(ObjectEncoder objectEncoder);
}
