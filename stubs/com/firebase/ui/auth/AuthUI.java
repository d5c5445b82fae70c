// Stand-in for FirebaseUI's AuthUI: the sign-in UI library is not served by a registry here, and
// the sign-in service is not rebuilt. Its intent opens the plain SignInActivity of this stand-in,
// which always asks for name, email and phone whatever providers are chosen.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/** Entry point for building the sign-in Intent. */
public class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** A sign-in provider; the stand-in screen does not tell them apart. */
    public static class IdpConfig {
        /** Email sign-in. */
        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        /** Phone sign-in. */
        public static class PhoneBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        /** Google sign-in. */
        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    /** Collects the options of the sign-in screen; only the logo is used. */
    public static class SignInIntentBuilder {
        private int logo;

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyUrl) {
            return this;
        }

        /**
         * An Intent for SignInActivity in the running app. The real library takes its Context from
         * FirebaseApp; this one asks the runtime for the current Application.
         */
        public Intent build() {
            Intent intent = new Intent().putExtra(SignInActivity.EXTRA_LOGO, logo);
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                return intent.setClassName(app, SignInActivity.class.getName());
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new IllegalStateException("No running application", e);
            }
        }
    }
}
