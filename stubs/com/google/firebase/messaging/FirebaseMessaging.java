// Stand-in for Firebase Cloud Messaging: its client calls Google's servers, which are unreachable
// here, so topic subscriptions are only kept in memory and logged.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps the set of subscribed topics. */
public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Adds the topic; the returned task is already complete. */
    public Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
        Log.i(TAG, "Subscribed to topic " + topic);
        return Tasks.forResult(null);
    }

    /** Removes the topic; the returned task is already complete. */
    public Task<Void> unsubscribeFromTopic(String topic) {
        synchronized (topics) {
            topics.remove(topic);
        }
        Log.i(TAG, "Unsubscribed from topic " + topic);
        return Tasks.forResult(null);
    }

    /** A snapshot of the subscribed topics. */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
        }
    }
}
