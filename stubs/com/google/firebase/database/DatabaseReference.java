// Stand-in for the Firebase Realtime Database's reference (see FirebaseDatabase): a path in the
// in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    static String lastKey(String path) {
        List<String> keys = keys(path);
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    /**
     * Keys are not checked here; Firebase throws on paths with characters such as '.', '#', '$',
     * '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        List<String> keys = keys(path);
        keys.addAll(keys(pathString));
        return new DatabaseReference(database, String.join("/", keys));
    }

    public String getKey() {
        return lastKey(path);
    }

    public Task<Void> setValue(Object value) {
        database.write(path, normalise(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        database.write(path, null);
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        database.fire(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.fire(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    /** Stores numbers as the database does (whole numbers as Long, others as Double), lists as index-keyed children. */
    private static Object normalise(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map || value instanceof List) {
            Map<String, Object> children = new LinkedHashMap<>();
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    children.put(String.valueOf(e.getKey()), normalise(e.getValue()));
                }
            } else {
                List<?> list = (List<?>) value;
                for (int i = 0; i < list.size(); i++) {
                    children.put(String.valueOf(i), normalise(list.get(i)));
                }
            }
            return children.isEmpty() ? null : children;
        }
        // Other objects are stored as they are, while Firebase turns an object with public fields
        // or getters into a map of its properties.
        return value;
    }
}
