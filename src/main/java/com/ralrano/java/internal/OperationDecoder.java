/*
 * Maps the "__op" name back to its Operation, first decoding the "objects" or "amount" payload
 * with the given JsonDecoder; the AddUnique, Remove and Increment names match those written by the
 * encode methods of those operations.
 */
package com.ralrano.java.internal;

import com.google.gson.JsonObject;

import java.util.Collection;

/**
 * Turns an encoded operation ({"__op": name, ...}) back into its Operation.
 */
class OperationDecoder {

    static Object decode(JsonObject json, JsonDecoder decoder) {
        // A missing "__op" makes get return null, so this throws NullPointerException.
        String op = json.get("__op").getAsString();
        switch (op) {
            case "Add":
                return new AddOperation((Collection<?>) decoder.decode(json.get("objects")));
            case "AddUnique":
                return new AddUniqueOp((Collection<?>) decoder.decode(json.get("objects")));
            case "Remove":
                return new RemoveAllOp((Collection<?>) decoder.decode(json.get("objects")));
            case "Increment":
                return new IncrementOp((Number) decoder.decode(json.get("amount")));
            case "Delete":
                // Delete carries no payload.
                return DeleteOperation.getInstance();
            default:
                throw new IllegalArgumentException("Unknown operation: " + op);
        }
    }
}
