// Stand-in for the Firebase Realtime Database's error (see FirebaseDatabase); the in-memory tree
// never fails, so nothing makes one but a caller.
package com.google.firebase.database;

public final class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
