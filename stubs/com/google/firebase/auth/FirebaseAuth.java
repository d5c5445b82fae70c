// Stand-in for Firebase Auth: the sign-in service is not rebuilt here, so the current user is
// kept in memory and set by the stand-in sign-in screen (com.firebase.ui.auth.SignInActivity).
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/** Holds the signed-in user of this process. */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null when signed out. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in and returns the user. The uid is derived from the lower-cased email, or from the
     * phone when there is no email, so the same email or phone always gives the same uid.
     */
    public FirebaseUser signIn(String name, String email, String phone) {
        String mail = emptyToNull(email);
        String tel = emptyToNull(phone);
        if (mail == null && tel == null) {
            throw new IllegalArgumentException("An email or a phone number is needed");
        }
        String key = mail != null ? "email:" + mail.toLowerCase(Locale.ROOT) : "phone:" + tel;
        String uid = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").substring(0, 28);
        currentUser = new FirebaseUser(uid, emptyToNull(name), mail, tel);
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    private static String emptyToNull(String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        return t.isEmpty() ? null : t;
    }
}
