/*
 * Drives ParentCodeActivity under Robolectric through sign-in, code display, sharing and kid
 * pairing, and checks what it writes under ParentUsers and Codes in the database. Tests that sign
 * in through the screen use signIn. It consumes the sign-in request the activity started, fills
 * that screen's name and email fields, taps its button, returns the result to the activity and
 * then drains queued work with idle. The code helper reads the code shown in tvCode. Database
 * reads, pairing a kid and checks of which activity was started come from Fixtures.
 */
package com.mivirel.parenting.lookoutmykid;

import static com.mivirel.parenting.lookoutmykid.Fixtures.idle;
import static com.mivirel.parenting.lookoutmykid.Fixtures.read;
import static com.mivirel.parenting.lookoutmykid.Fixtures.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mivirel.parenting.lookoutmykid.etc.AppPreferences;
import com.mivirel.parenting.lookoutmykid.ui.HomeActivity;
import com.mivirel.parenting.lookoutmykid.ui.ParentCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ParentCodeTest {

    @Test
    public void signInCreatesTheParentWithTheEarlierTokenThenShowsACode() {
        // Signing out before setup makes the activity start a sign-in request, which signIn then
        // takes from the shadow.
        FirebaseAuth.getInstance().signOut();
        String email = UUID.randomUUID() + "@example.com";
        ParentCodeActivity activity = Robolectric.buildActivity(ParentCodeActivity.class).setup().get();
        // The token is stored after the activity is set up but before the sign-in result arrives,
        // yet the new parent record must carry it as cloudToken.
        AppPreferences.setSharedPreference(activity, AppPreferences.KEY_CLOUD_MESSAGING_TOKEN, "token-1");

        signIn(activity, "Pat", email);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> parent = read(root().child("ParentUsers").child(uid)).getValue(Map.class);
        assertEquals("Pat", parent.get("name"));
        assertEquals(email, parent.get("email"));
        assertEquals("token-1", parent.get("cloudToken"));
        // The code on screen must be the one stored under Codes for the signed-in uid.
        assertEquals(read(root().child("Codes").child(uid)).getValue(String.class), code(activity));
    }

    @Test
    public void knownParentSignsInWithANewTokenAndGoesHome() {
        String email = UUID.randomUUID() + "@example.com";
        // The account is created and given a paired kid before the screen opens, so this sign-in
        // meets an existing parent with a kid. It must update cloudToken to the new token and open
        // HomeActivity instead of showing a code.
        String uid = FirebaseAuth.getInstance().signIn("Pat", email, null).getUid();
        Fixtures.pairKid(uid);
        FirebaseAuth.getInstance().signOut();
        ParentCodeActivity activity = Robolectric.buildActivity(ParentCodeActivity.class).setup().get();
        AppPreferences.setSharedPreference(activity, AppPreferences.KEY_CLOUD_MESSAGING_TOKEN, "token-2");

        signIn(activity, "Pat", email);
        assertEquals("token-2", read(root().child("ParentUsers").child(uid).child("cloudToken")).getValue(String.class));
        Fixtures.started(activity, HomeActivity.class);
    }

    @Test
    public void failedSignInToastsAndCancelShowsNothing() {
        FirebaseAuth.getInstance().signOut();
        ParentCodeActivity activity = Robolectric.buildActivity(ParentCodeActivity.class).setup().get();
        // Returning RESULT_CANCELED with null data stands for pressing back;
        // IdpResponse.fromResultIntent gives null for null data, and no toast may appear.
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());

        // With an empty name and email, the toast is "Authentication Failed : " followed by the
        // sign-in error's message, and nobody is signed in.
        signIn(activity, "", "");
        assertEquals("Authentication Failed : Enter an email or a phone number", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void codeStaysTheSameIsSharedAndAPairedKidOpensHome() {
        String uid = Fixtures.signIn();
        var firstScreen = Robolectric.buildActivity(ParentCodeActivity.class).setup();
        ParentCodeActivity first = firstScreen.get();
        // idle lets queued database callbacks run so that tvCode is filled before it is read.
        idle();
        String code = code(first);
        // The code is five characters of uppercase hex, such as "3F0A9".
        assertTrue(code.matches("[0-9A-F]{5}"));
        // A second screen opened with EXTRA_ADD_MORE_KID must show the same code rather than make
        // a new one.
        var addMore = Robolectric.buildActivity(ParentCodeActivity.class,
                new Intent().putExtra(ParentCodeActivity.EXTRA_ADD_MORE_KID, true)).setup();
        ParentCodeActivity activity = addMore.get();
        idle();
        assertEquals(code, code(activity));

        Fixtures.tap(activity, "Share");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must hold both the code and the kid app's package name from resources.
        assertTrue(text.contains(code) && text.contains(activity.getString(R.string.kid_app_package)));

        // Pairing finishes only the first screen, which opens HomeActivity and sets
        // KEY_HAVE_KIDS_UNDER_ACCOUNT. The add-more screen stays open and keeps the same code.
        Fixtures.pairKid(uid);
        assertFalse(activity.isFinishing());
        assertEquals(code, code(activity));
        Fixtures.started(first, HomeActivity.class);
        assertTrue(first.isFinishing());
        assertTrue(AppPreferences.getBooleanSharedPreference(first, AppPreferences.KEY_HAVE_KIDS_UNDER_ACCOUNT, false));

        // Once both screens are destroyed and the code is removed, a later pairing must neither
        // write Codes again nor subscribe to the new kid's topic, so nothing left by the closed
        // screens may react to it.
        firstScreen.pause().stop().destroy();
        addMore.pause().stop().destroy();
        root().child("Codes").child(uid).removeValue();
        String later = Fixtures.pairKid(uid);
        assertFalse(read(root().child("Codes").child(uid)).exists());
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("topic" + later));
    }

    /** Fills the stand-in sign-in screen that the activity launched and hands its result back. */
    private static void signIn(ParentCodeActivity activity, String name, String email) {
        // getNext removes the request from the shadow's queue, so each call handles a different
        // sign-in request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), request.getComponent().getClassName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, request).setup().get();
        ViewGroup form = signIn.findViewById(android.R.id.content);
        // The form is the content view's first child; children 1 and 2 of it are taken as the name
        // and email fields.
        form = (ViewGroup) form.getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(name);
        ((EditText) form.getChildAt(2)).setText(email);
        Fixtures.tap(signIn, "Sign in");
        // The sign-in screen's result code and Intent go back to the activity under the original
        // request.
        shadowOf(activity).receiveResult(request, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        idle();
    }

    private static String code(ParentCodeActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvCode)).getText().toString();
    }
}
