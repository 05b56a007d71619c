/*
 * Turns Gson trees into plain Java values: arrays become lists, objects become maps, and
 * primitives become Boolean, Number or String. Objects tagged with __op or __type are handed to
 * the operation or object decoders. decodeArray and decodeObject recurse back into decode for each
 * element.
 */
package com.ralrano.java.internal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class JsonDecoder {
    private static final JsonDecoder INSTANCE = new JsonDecoder();

    public static JsonDecoder getInstance() {
        return INSTANCE;
    }

    protected JsonDecoder() {
    }

    private Object decodeArray(JsonArray json) {
        List<Object> output = new ArrayList();
        for (int i = 0; i < json.size(); i++) {
            output.add(decode(json.get(i)));
        }
        return output;
    }

    private Object decodeObject(JsonObject jsonObject) {
        Map<String, Object> output = new HashMap();
        Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            JsonElement jsonValue = entry.getValue();
            output.put(entry.getKey(), decode(jsonValue));
        }
        return output;
    }

    /**
     * Checks run in order: arrays, then primitives, then objects. Anything that is not a
     * JsonObject, such as a JsonNull, is returned unchanged.
     */
    public Object decode(Object object) {
        if (object instanceof JsonArray) {
            return decodeArray((JsonArray)object);
        }
        if (object instanceof JsonPrimitive) {
            JsonPrimitive primitive = (JsonPrimitive) object;
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                return primitive.getAsNumber();
            }
            if (primitive.isString()) {
                return primitive.getAsString();
            }
        }
        if (!(object instanceof JsonObject)) {
            return object;
        }
        JsonObject jsonObject = (JsonObject) object;
        // An "__op" key takes priority over "__type", so {"__op":"Delete"} goes to the operation
        // decoder even if it also carries a type.
        if (jsonObject.get("__op") != null) {
            return OperationDecoder.decode(jsonObject, this);
        }
        JsonElement type = jsonObject.get("__type");
        if (type == null) {
            return decodeObject(jsonObject);
        }
        if (type.equals(new JsonPrimitive("Object"))) {
            return RalranoObject.fromJsonObject(jsonObject, null);
        }
        // A __type other than "Object" decodes to null.
        return null;
    }
}
