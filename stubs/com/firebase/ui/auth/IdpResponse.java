// Stand-in for FirebaseUI's IdpResponse: the sign-in UI library is not served by a registry here.
// The result of SignInActivity travels as Intent extras.
package com.firebase.ui.auth;

import android.content.Intent;

/** The outcome of a sign-in, read back from the result Intent. */
public class IdpResponse {
    private static final String EXTRA_RESPONSE = "com.firebase.ui.auth.EXTRA_IDP_RESPONSE";
    private static final String EXTRA_ERROR = "com.firebase.ui.auth.EXTRA_IDP_ERROR";

    private final Exception error;

    private IdpResponse(Exception error) {
        this.error = error;
    }

    /** The response in data, or null when data is null or carries none (back pressed). */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null || !data.getBooleanExtra(EXTRA_RESPONSE, false)) {
            return null;
        }
        String message = data.getStringExtra(EXTRA_ERROR);
        return new IdpResponse(message == null ? null : new Exception(message));
    }

    /** The failure, or null after a successful sign-in. */
    public Exception getError() {
        return error;
    }

    /** A result Intent; errorMessage is null for success. */
    static Intent toIntent(String errorMessage) {
        return new Intent().putExtra(EXTRA_RESPONSE, true).putExtra(EXTRA_ERROR, errorMessage);
    }
}
