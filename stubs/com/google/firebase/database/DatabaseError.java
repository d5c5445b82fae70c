// Stand-in for the Firebase Realtime Database client (not served by any registry here): the work
// is done in memory, so no error is ever raised.
package com.google.firebase.database;

/**
 * Why a read was cancelled.
 */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
