// Stand-in for Firebase Realtime Database's DatabaseError (the in-memory stand-in never raises one).
package com.google.firebase.database;

/**
 * No code or details, unlike Firebase's.
 */
public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
