/*
 * Drives ChatActivity against the in-memory database, with a freshly paired parent and kid for
 * each test. The say helper pushes a message from any sender and runs the main looper so listeners
 * fire. The texts helper reads the text of each laid-out row of a list. The tests cover how
 * senders are labelled, that Send and a quick-response tap write parent messages, that a missing
 * kid closes the screen, and that edits made in ManageQuickResponsesActivity reach the chat's
 * quick-response row.
 */
package com.mivirel.parenting.lookoutmykid;

import static com.mivirel.parenting.lookoutmykid.Fixtures.idle;
import static com.mivirel.parenting.lookoutmykid.Fixtures.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.mivirel.parenting.lookoutmykid.etc.Utils;
import com.mivirel.parenting.lookoutmykid.model.ChatModel;
import com.mivirel.parenting.lookoutmykid.ui.ChatActivity;
import com.mivirel.parenting.lookoutmykid.ui.ManageQuickResponsesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private String puid, kuid;
    private DatabaseReference chat;

    @Before
    public void pair() {
        puid = Fixtures.signIn();
        kuid = Fixtures.pairKid(puid);
        chat = Fixtures.root().child("KidUsers").child(kuid).child("chat");
    }

    private ActivityController<ChatActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_KUID, kuid);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /**
     * Only rows attached to the RecyclerView are read, so a list longer than the screen would give
     * fewer entries than it holds.
     */
    private static List<String> texts(Activity activity, int list, int text) {
        RecyclerView rows = activity.findViewById(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(text)).getText().toString());
        }
        return out;
    }

    private void say(String sender, String message) {
        // Writes the same three fields that ChatModel maps, with date set to now in epoch
        // milliseconds.
        chat.push().setValue(Map.of("date", System.currentTimeMillis(), "message", message, "sender", sender));
        idle();
    }

    @Test
    public void historyNamesEachSender() {
        // Gives the kid a local name, which the history then uses as the kid's label.
        Utils.setKidName(RuntimeEnvironment.getApplication(), kuid, "Sam");
        say(puid, "Dinner at six");
        say("otherParent", "On my way");
        var controller = open();
        var activity = controller.get();
        say(kuid, "Ok!");
        // The parent's own uid shows as Me, another uid as Parent, and the kid's uid as the kid's
        // name. Messages sent before and after opening the screen both show.
        assertEquals(asList("Me:", "Parent:", "Sam:"), texts(activity, R.id.recyclerViewChatHistory, R.id.tvFrom));
        assertEquals(asList("Dinner at six", "On my way", "Ok!"),
                texts(activity, R.id.recyclerViewChatHistory, R.id.tvMessage));

        // After destroy the listener must be gone: the new message leaves the count at 3 rather
        // than 4.
        controller.pause().stop().destroy();
        say(kuid, "Bye");
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerViewChatHistory)).getAdapter().getItemCount());
    }

    @Test
    public void sendWritesParentMessages() {
        var activity = open().get();
        EditText field = activity.findViewById(R.id.etMessage);
        // With an empty field, Send sets an error and writes nothing, as the two-message check
        // below confirms.
        tap(activity, "Send");
        assertEquals("Message can not be empty!", String.valueOf(field.getError()));

        field.setText("Home by 8");
        tap(activity, "Send");
        assertEquals("", field.getText().toString());
        // Tapping a quick-response row sends its text at once, also as the parent.
        tap(activity, "Call me");

        var sent = new ArrayList<ChatModel>();
        Fixtures.read(chat).getChildren().forEach(child -> sent.add(child.getValue(ChatModel.class)));
        assertEquals(asList("Home by 8", "Call me"), sent.stream().map(ChatModel::getMessage).toList());
        assertEquals(asList(puid, puid), sent.stream().map(ChatModel::getSender).toList());
    }

    @Test
    public void noKidClosesWithToast() {
        // Built without EXTRA_KUID, the screen must finish during create alone and show a toast.
        assertTrue(Robolectric.buildActivity(ChatActivity.class).create().get().isFinishing());
        assertEquals("Can not load Kid information!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void managedQuickResponsesShowInChat() {
        var controller = open();
        controller.get().findViewById(R.id.ivManageQuickResponses).performClick();
        // Follows the Intent the icon started and shows that screen as the system would.
        var manager = Fixtures.next(controller.get(), ManageQuickResponsesActivity.class);
        EditText field = manager.findViewById(R.id.etQuickResponse);
        tap(manager, "Add");
        assertEquals("Quick response can not be empty!", String.valueOf(field.getError()));
        // Five rows before any edit; the empty Add added none.
        assertEquals(5, texts(manager, R.id.recyclerView, R.id.tvQuickResponse).size());

        field.setText("Be safe");
        tap(manager, "Add");
        tap(manager, "Where are you?");
        // Confirms the removal dialog opened by tapping Where are you?
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The new statement goes at the end and the removed one is gone, while the rest keep their
        // order.
        var expected = asList("Call me", "Come home", "Dinner is ready", "Love you", "Be safe");
        assertEquals(expected, texts(manager, R.id.recyclerView, R.id.tvQuickResponse));

        // Pausing and resuming the chat must pick up the saved list without recreating the screen.
        controller.pause().resume();
        idle();
        assertEquals(expected, texts(controller.get(), R.id.recyclerViewQuickResponses, R.id.tvQuickResponse));
    }
}
