/*
 * Sets up process-wide state when the app process starts: emoji rendering, a notification channel
 * on Android O and later, Firebase offline persistence, messaging-topic subscriptions for a
 * signed-in parent, and an activity lifecycle listener. The lifecycle listener keeps a flag that
 * other code reads through isChatActivityInForeground to learn whether a ChatActivity is showing.
 * Subscribing reads the parent's list of kid ids from the database once and subscribes to one
 * messaging topic per kid.
 */
package com.mivirel.parenting.lookoutmykid;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mivirel.parenting.lookoutmykid.etc.Utils;
import com.mivirel.parenting.lookoutmykid.ui.ChatActivity;
import com.phoneutils.admobsdk.BaseApplication;

public class ApplicationController extends BaseApplication {
    private static final String TAG = "ApplicationController";
    private boolean isChatActivityInForeground = false;

    @Override
    public void onCreate() {
        super.onCreate();
        initEmojiCompat();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Utils.createChannel(this);
        }

        // Firebase requires persistence to be set before any other use of the database instance,
        // so this call has to come before the reference built in subscribeToKids.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        doTheAfterLoginDatabaseThings();

        registerActivityCallback();
    }

    /**
     * Subscribes to the kids' messaging topics when a user is signed in.
     */
    public void doTheAfterLoginDatabaseThings() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            subscribeToKids();
        }
    }

    /**
     * Needs a signed-in user, because it reads getUid() from the current user;
     * doTheAfterLoginDatabaseThings checks this before calling.
     */
    public void subscribeToKids() {
        // Reads ParentUsers/<uid>/kuids once as a single-value event, so later changes to the kid
        // list do not subscribe to new topics until this runs again.
        FirebaseDatabase.getInstance().getReference().child("ParentUsers")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("kuids").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // Each child holds one kid id as a string.
                        String kuid = snapshot.getValue(String.class);
                        Log.e(TAG, "Subscribe to Kuid : " + kuid);
                        // The topic name is the id with a "topic" prefix, so kid id abc gives
                        // topic "topicabc".
                        FirebaseMessaging.getInstance().subscribeToTopic("topic" + kuid);
                    }
                }
            }

            // A cancelled read is ignored, and no topics are subscribed.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    private void registerActivityCallback() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The exact class is compared, so a subclass of ChatActivity does not set the
                // flag.
                if (activity.getClass() == ChatActivity.class) isChatActivityInForeground = true;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity.getClass() == ChatActivity.class) isChatActivityInForeground = true;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clearing on pause as well as on destroy makes the flag true only while a
                // ChatActivity is between resume and pause, or created but not yet paused.
                if (activity.getClass() == ChatActivity.class) isChatActivityInForeground = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity.getClass() == ChatActivity.class) isChatActivityInForeground = false;
            }
        });
    }

    public boolean isChatActivityInForeground() {
        return isChatActivityInForeground;
    }

    private void initEmojiCompat() {
        // The bundled config uses the emoji font shipped inside the app, so nothing is downloaded.
        // setReplaceAll renders every emoji with that font, not only the ones the system font
        // lacks.
        EmojiCompat.Config config = new BundledEmojiCompatConfig(getApplicationContext());
        config.setReplaceAll(true)
                .registerInitCallback(new EmojiCompat.InitCallback() {
                    @Override
                    public void onInitialized() {
                        Log.i(TAG, "EmojiCompat initialized");
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        Log.e(TAG, "EmojiCompat initialization failed", throwable);
                    }
                });
        // Starts loading the font; the callbacks above only log whether loading succeeded.
        EmojiCompat.init(config);
    }
}
