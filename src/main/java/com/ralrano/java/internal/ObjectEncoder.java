/*
 * Converts field values into JSON-ready structures. It recurses through maps and collections,
 * delegates operations to their own encode, and rejects types a RalranoObject field cannot hold.
 */
package com.ralrano.java.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ObjectEncoder {
    static ObjectEncoder INSTANCE = new ObjectEncoder();

    ObjectEncoder() {
    }

    /**
     * The value types a RalranoObject field may hold. null counts as encodable.
     */
    static boolean isEncodable(Object object) {
        return (object instanceof String) || (object instanceof Number) || (object instanceof Boolean) || (object instanceof List) || (object instanceof Map) || (object == null) || (object instanceof RalranoObject) || (object instanceof RalranoACL);
    }

    /**
     * ACL is tested before Map, and Map before Collection, so each value takes the first matching
     * branch. A Set is accepted here and comes out as a new ArrayList, even though isEncodable
     * alone admits only List. A map holding an AddOperation becomes a map holding its "Add" map.
     */
    public Object encode(Object object) {
        if (object instanceof RalranoACL) {
            RalranoACL acl = (RalranoACL) object;
            return acl.toJsonMap();
        } else if (object instanceof Map) {
            Map<String, Object> originalMap = (Map) object;
            Map<String, Object> resultMap = new HashMap<>();
            Set<Map.Entry<String, Object>> entries = originalMap.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                resultMap.put(entry.getKey(), encode(entry.getValue()));
            }
            return resultMap;
        } else if (object instanceof Collection) {
            Collection<Object> originalList = (Collection) object;
            List<Object> resultList = new ArrayList<>();
            for (Object item : originalList) {
                resultList.add(encode(item));
            }
            return resultList;
        } else if (object instanceof Operation) {
            return ((Operation) object).encode(this);
        } else {
            if (object == null) {
                return null;
            }
            if (isEncodable(object)) {
                return object;
            }
            // Reached for values such as a Date or a raw array, which match no branch above.
            throw new IllegalArgumentException("invalid type for RalranoObject: " + object.getClass().toString());
        }
    }
}
