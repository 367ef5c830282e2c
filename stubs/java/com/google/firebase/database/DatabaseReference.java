// Stand-in for a Firebase Realtime Database reference, which is not served here: a path into the
// JSON tree of FirebaseDatabase's file, read anew for each query.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    /**
     * Replies on the main thread after this call returns, as the real client does: onDataChange
     * with the node at this path (a null value where there is none), or onCancelled when the
     * database file can't be read.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final String file = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object node;
                try {
                    node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError("Database file " + file + " can't be read: " + e));
                    return;
                }
                String key = null;
                for (String part : path.split("/")) {
                    if (!part.isEmpty()) {
                        node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
                        key = part;
                    }
                }
                listener.onDataChange(new DataSnapshot(key, node));
            }
        });
    }
}
