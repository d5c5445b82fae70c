/*
 * Tests ProfileActivity for a kid paired to a parent who has just signed in: editing the kid's
 * name and avatar, and removing the kid. JUnit builds a new instance for each test method, so the
 * field initialisers give every test its own parent and kid. open starts the profile with
 * EXTRA_KUID, and value reads a database path as a plain object such as a Map, Boolean or null.
 */
package com.mivirel.parenting.lookoutmykid;

import static com.mivirel.parenting.lookoutmykid.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.*;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mivirel.parenting.lookoutmykid.etc.Utils;
import com.mivirel.parenting.lookoutmykid.ui.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * kuid is declared after puid because pairing needs the parent's uid.
     */
    private final String puid = signIn(), kuid = pairKid(puid);
    private final String topic = "topic" + kuid, kid = "KidUsers/" + kuid;

    private ActivityController<ProfileActivity> open() {
        return Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra(ProfileActivity.EXTRA_KUID, kuid)).setup();
    }

    private static Object value(String path) {
        return Fixtures.read(root().child(path)).getValue(Object.class);
    }

    @Test
    public void editsNameAndAvatar() {
        Utils.setKidName(app, kuid, "Sam");
        var screen = open();
        EditText name = screen.get().findViewById(R.id.etName);
        assertEquals("Sam", name.getText().toString());
        name.setText("Alex");
        // Pausing saves the edited name, as shown by pause then resume.
        screen.pause().resume();
        assertEquals("Alex", Utils.getKidName(app, kuid));
        name.setText("");
        screen.pause();
        // An empty name is not saved on pause, so the last name, "Alex", stays.
        assertEquals("Alex", Utils.getKidName(app, kuid));

        ((RecyclerView) screen.get().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.rootLayout).performClick();
        // Tapping the avatar at adapter position 1 stores avatar index 1 for the kid.
        assertEquals(1, Utils.getKidAvatarResourceIndex(app, kuid));
    }

    private void removeKid() {
        // Subscribing first lets the test prove that removal unsubscribes from the kid's topic.
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
        var activity = open().get();
        shadowOf(activity).clickMenuItem(R.id.itemRemoveKid);
        // Confirming the dialog must clear the parent's kuids, unsubscribe from the topic and
        // finish the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(value("ParentUsers/" + puid + "/kuids"));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removingOnlyParentLogsKidOut() {
        removeKid();
        // With no other parent left, the kid record gets logout set to true.
        assertEquals(true, value(kid + "/logout"));
    }

    @Test
    public void removingOneOfTwoParentsKeepsTheOther() {
        // push adds a second parent under a generated key; after removal only "other" is left and
        // no logout is written.
        root().child(kid + "/puids").push().setValue("other");
        removeKid();
        assertEquals("[other]", ((java.util.Map<?, ?>) value(kid + "/puids")).values().toString());
        assertNull(value(kid + "/logout"));
    }
}
