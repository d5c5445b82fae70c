// Stand-in for the Firebase Realtime Database client (not served by any registry here): the work
// is done in memory.
package com.google.firebase.database;

/**
 * Receives the value at a location, on the main thread.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
