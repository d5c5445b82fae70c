// Stand-in for Firebase Auth's FirebaseUser: the sign-in service is not rebuilt here, so the
// user is a plain in-memory value made by FirebaseAuth.signIn.
package com.google.firebase.auth;

/** A signed-in user; fields left empty at sign-in are null. */
public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final String email;
    private final String phoneNumber;

    FirebaseUser(String uid, String displayName, String email, String phoneNumber) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
