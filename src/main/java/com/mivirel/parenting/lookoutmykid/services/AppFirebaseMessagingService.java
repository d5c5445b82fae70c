package com.mivirel.parenting.lookoutmykid.services;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mivirel.parenting.lookoutmykid.ApplicationController;
import com.mivirel.parenting.lookoutmykid.etc.AlertSound;
import com.mivirel.parenting.lookoutmykid.etc.AppPreferences;
import com.mivirel.parenting.lookoutmykid.etc.Utils;

import java.util.Map;

/**
 * Keeps the messaging token with the parent's record and turns messages from the kids' phones into
 * notifications. An alert message also sounds the siren.
 */
public class AppFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "AppFirebaseMessaging";

    /**
     * The token is stored first, so a token that comes before sign-in is written once the parent
     * signs in.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppPreferences.setSharedPreference(this, AppPreferences.KEY_CLOUD_MESSAGING_TOKEN, token);
        saveTokenIfReceivedBeforeLogin(this);
    }

    /**
     * Writes the stored token to ParentUsers/<uid>/cloudToken when a parent is signed in.
     */
    public static void saveTokenIfReceivedBeforeLogin(Context context) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String token = AppPreferences.getSharedPreference(context, AppPreferences.KEY_CLOUD_MESSAGING_TOKEN);
        if (user != null && !TextUtils.isEmpty(token)) {
            FirebaseDatabase.getInstance().getReference().child("ParentUsers").child(user.getUid())
                    .child("cloudToken").setValue(token);
        }
    }

    /**
     * A chat message is not posted while ChatActivity shows, as the chat screen shows it.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String type = data.get("type");
        if ("chat".equals(type) && ((ApplicationController) getApplication()).isChatActivityInForeground()) {
            return;
        }
        Utils.postNotification(this, data.get("title"), data.get("message"));
        if ("alert".equals(type)) {
            AlertSound.startAlertSirenSound(this);
        }
    }
}
