package com.mivirel.parenting.lookoutmykid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Signs a parent in and writes the kid's side to the database as the kid's app does. Each parent
 * and kid gets fresh ids, so tests share no records of the one in-memory database.
 */
public final class Fixtures {

    public static DatabaseReference root() {
        return FirebaseDatabase.getInstance().getReference();
    }

    public static String signIn() {
        return FirebaseAuth.getInstance().signIn("Parent", UUID.randomUUID() + "@example.com", null).getUid();
    }

    /** Links a new kid to the parent on both sides and returns its kuid. */
    public static String pairKid(String puid) {
        String kuid = "kid" + UUID.randomUUID();
        root().child("ParentUsers").child(puid).child("kuids").push().setValue(kuid);
        root().child("KidUsers").child(kuid).child("puids").push().setValue(puid);
        idle();
        return kuid;
    }

    /** The value at reference now, as a single-value listener gets it. */
    public static DataSnapshot read(DatabaseReference reference) {
        DataSnapshot[] snapshot = new DataSnapshot[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                snapshot[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return snapshot[0];
    }

    /** Taps the shown view whose text is text, or the row that holds it, as a user would. */
    public static void tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                break;
            }
        }
        idle();
    }

    /** Runs what the main thread has due within a second: callbacks, layout and animations. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The Intent of the screen that the activity started next, checked to open expected. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** That screen, built and shown as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }
}
