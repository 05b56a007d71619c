/*
 * Turns Gson JSON into plain Java values. fromJson parses text into a JsonElement, and toObject
 * hands it to convertElement, which recurses through the tree. Objects become Map<String,Object>,
 * arrays become List<Object>, and primitives become Boolean, Number or String.
 */
package com.ralrano.java.internal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class JsonConverter {

    public static Object toObject(JsonElement jsonElement) {
        Object json = convertElement(jsonElement);
        // convertElement yields null for a JSON null, so only a top-level null is rejected here;
        // nested nulls stay as null entries.
        if (json == null) {
            throw new IllegalStateException("either json is null or sth in deserializing went wrong");
        }
        return json;
    }

    public static Object fromJson(String jsonString) {
        JsonElement element = new Gson().fromJson(jsonString, JsonElement.class);
        return toObject(element);
    }


    private static Object convertElement(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject json = element.getAsJsonObject();
            // A HashMap does not keep the key order of the document.
            Map<String, Object> jsonMap = new HashMap<>();
            for (Map.Entry<String, JsonElement> stringJsonElementEntry : json.entrySet()) {
                jsonMap.put(stringJsonElementEntry.getKey(), convertElement(stringJsonElementEntry.getValue()));
            }
            return jsonMap;
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            List<Object> jsonArray = new ArrayList<>();
            for (JsonElement jsonElement : array) {
                jsonArray.add(convertElement(jsonElement));
            }
            return jsonArray;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                // Returned as whatever Number Gson holds, with no conversion to a particular boxed
                // type.
                return primitive.getAsNumber();
            }
            if (primitive.isString()) {
                return primitive.getAsString();
            }
        }
        // Reached for JsonNull; for example {"a":null} becomes a map whose entry a holds null.
        return null;
    }
}
