/*
 * Checks AppFirebaseMessagingService and ApplicationController together. A token that arrives
 * before sign-in reaches the parent record, and incoming messages become notifications that open
 * WelcomeActivity. A chat message is dropped while ChatActivity is shown, an alert rings even on a
 * silent phone, and the after-login setup subscribes one topic per paired kid. The receive helper
 * sends each message as a MESSAGING_EVENT Intent through the service's start command rather than
 * calling onMessageReceived directly.
 */
package com.mivirel.parenting.lookoutmykid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.media.AudioManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.*;
import com.google.firebase.messaging.*;
import com.mivirel.parenting.lookoutmykid.etc.*;
import com.mivirel.parenting.lookoutmykid.services.AppFirebaseMessagingService;
import com.mivirel.parenting.lookoutmykid.ui.ChatActivity;
import com.mivirel.parenting.lookoutmykid.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A created instance, used to call onNewToken directly; JUnit builds a new one for each test.
     */
    private final AppFirebaseMessagingService service =
            Robolectric.buildService(AppFirebaseMessagingService.class).create().get();

    private ActivityController<ChatActivity> openChat() {
        String kuid = Fixtures.pairKid(Fixtures.signIn());
        return Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra(ChatActivity.EXTRA_KUID, kuid)).setup();
    }

    /** Delivers a message as the messaging client does, in an Intent to the service. */
    private void receive(String type, String title) {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("type", type)
                .putExtra("title", title).putExtra("message", title + " text");
        Robolectric.buildService(AppFirebaseMessagingService.class, event).create().startCommand(0, 1);
    }

    @Test
    public void tokenBeforeSignInReachesParentRecord() {
        // While signed out, the token can only be stored locally.
        FirebaseAuth.getInstance().signOut();
        service.onNewToken("tok");
        assertEquals("tok", AppPreferences.getSharedPreference(app, AppPreferences.KEY_CLOUD_MESSAGING_TOKEN));

        String puid = Fixtures.signIn();
        // Called by hand after sign-in, to write the stored token into
        // ParentUsers/<puid>/cloudToken.
        AppFirebaseMessagingService.saveTokenIfReceivedBeforeLogin(app);
        assertEquals("tok", Fixtures.read(Fixtures.root().child("ParentUsers").child(puid).child("cloudToken"))
                .getValue(String.class));
    }

    @Test
    public void messagesNotifyExceptShownChatAndAlertSoundsSiren() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager shadow = shadowOf(manager);
        // A null type is neither chat nor alert, so it only posts a notification.
        receive(null, "Hi");
        Notification note = shadow.getAllNotifications().get(0);
        assertEquals("Hi", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hi text", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

        // Clears the first notification so the count below starts at zero.
        manager.cancelAll();
        openChat();
        // A chat-type message while a chat screen is resumed must post nothing.
        receive("chat", "Chat");
        assertEquals(0, shadow.getAllNotifications().size());

        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Registers a clip at the siren's copy path so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(app.getExternalFilesDir(null),
                "siren.mp3").getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        receive("alert", "Alert");
        // The alert posts one notification and switches the silent ringer to normal.
        assertEquals(1, shadow.getAllNotifications().size());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // Stops the looping siren so it does not outlast this test.
        AlertSound.stopAlertSirenSound();
    }

    @Test
    public void controllerSubscribesKidTopicsAndTracksChatScreen() {
        String puid = Fixtures.signIn();
        String first = Fixtures.pairKid(puid), second = Fixtures.pairKid(puid);
        ApplicationController controller = (ApplicationController) app;
        // Run directly so the subscriptions for both paired kids can be checked; each kid's topic
        // is "topic" followed by its kuid.
        controller.doTheAfterLoginDatabaseThings();
        Fixtures.idle();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics()
                .containsAll(Arrays.asList("topic" + first, "topic" + second)));

        ActivityController<ChatActivity> chat = openChat();
        // The flag follows ChatActivity's resume and pause in turn.
        assertTrue(controller.isChatActivityInForeground());
        chat.pause();
        assertFalse(controller.isChatActivityInForeground());
        chat.resume();
        assertTrue(controller.isChatActivityInForeground());
    }
}
