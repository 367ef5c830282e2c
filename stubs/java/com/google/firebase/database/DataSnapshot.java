// Stand-in for a Firebase Realtime Database snapshot, which is not served here: one node of the
// JSON tree. As in the real database, children come in key order and whole numbers are Longs.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node == JSONObject.NULL ? null : node;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        Map<String, DataSnapshot> children = new TreeMap<>();
        if (node instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) node).keys(); keys.hasNext(); ) {
                String childKey = keys.next();
                children.put(childKey, new DataSnapshot(childKey, ((JSONObject) node).opt(childKey)));
            }
        }
        return children.values();
    }

    /**
     * The node as plain Java values: a Map for an object, a List for an array, a Long for a whole
     * number, else a Double, String or Boolean.
     */
    public Object getValue() {
        return plain(node);
    }

    /**
     * Maps an object node onto a new valueType through its setters, one per key (date calls
     * setDate, value_buy calls setValue_buy), converting numbers to each setter's type.
     */
    public <T> T getValue(Class<T> valueType) {
        if (!(node instanceof JSONObject)) {
            return valueType.cast(convert(plain(node), valueType));
        }
        try {
            T value = valueType.getDeclaredConstructor().newInstance();
            for (Method method : valueType.getMethods()) {
                String name = method.getName();
                if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1) {
                    String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                    DataSnapshot child = new DataSnapshot(property, ((JSONObject) node).opt(property));
                    if (child.node != null) {
                        method.invoke(value, convert(child.getValue(), method.getParameterTypes()[0]));
                    }
                }
            }
            return value;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't map " + key + " onto " + valueType.getName(), e);
        }
    }

    private static Object plain(Object node) {
        if (node == null || node == JSONObject.NULL) {
            return null;
        }
        if (node instanceof Integer || node instanceof Long) {
            return ((Number) node).longValue();
        }
        if (node instanceof Number) {
            return ((Number) node).doubleValue();
        }
        if (node instanceof JSONObject) {
            Map<String, Object> map = new TreeMap<>();
            for (DataSnapshot child : new DataSnapshot(null, node).getChildren()) {
                map.put(child.key, child.getValue());
            }
            return map;
        }
        if (node instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                list.add(plain(((JSONArray) node).opt(i)));
            }
            return list;
        }
        return node;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number && (type == Double.class || type == double.class)) {
            return ((Number) value).doubleValue();
        }
        if (type == String.class && value != null) {
            return value.toString();
        }
        return value;
    }
}
