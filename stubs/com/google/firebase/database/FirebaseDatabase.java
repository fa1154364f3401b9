// Stand-in for the Firebase Realtime Database, a server that is not reachable here: a small
// working replacement that keeps the whole tree in memory. References address it by path, writes
// change it, and value listeners get a snapshot when they are added and after every change at or
// below their path, on the main thread. A run or a test fills it as another device would.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Map.Entry<String, ValueEventListener>> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : DatabaseReference.keys(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        synchronized (this) {
            List<String> keys = DatabaseReference.keys(path);
            if (keys.isEmpty()) {
                root.clear();
                // A value other than a map written to the root just empties the tree here, where
                // Firebase would make it the root's value.
                if (value instanceof Map) {
                    root.putAll((Map<String, Object>) value);
                }
            } else {
                Map<String, Object> node = root;
                for (String key : keys.subList(0, keys.size() - 1)) {
                    Object next = node.get(key);
                    if (!(next instanceof Map)) {
                        next = new LinkedHashMap<String, Object>();
                        node.put(key, next);
                    }
                    node = (Map<String, Object>) next;
                }
                String last = keys.get(keys.size() - 1);
                if (value == null) {
                    node.remove(last);
                } else {
                    node.put(last, value);
                }
            }
        }
        // Every write at, above or below a listener's path fires it again even if its data did not
        // change, whereas Firebase raises a value event only on an actual change.
        for (Map.Entry<String, ValueEventListener> entry : new ArrayList<>(listeners)) {
            String at = entry.getKey();
            if (at.isEmpty() || path.equals(at) || path.startsWith(at + "/") || at.startsWith(path + "/") || path.isEmpty()) {
                fire(at, entry.getValue(), false);
            }
        }
    }

    void fire(String path, ValueEventListener listener, boolean once) {
        main.post(() -> {
            if (once || contains(path, listener)) {
                listener.onDataChange(new DataSnapshot(DatabaseReference.lastKey(path), read(path)));
            }
        });
    }

    private synchronized boolean contains(String path, ValueEventListener listener) {
        for (Map.Entry<String, ValueEventListener> entry : listeners) {
            if (entry.getKey().equals(path) && entry.getValue() == listener) {
                return true;
            }
        }
        return false;
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        listeners.add(Map.entry(path, listener));
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        listeners.removeIf(e -> e.getKey().equals(path) && e.getValue() == listener);
    }
}
