// Stand-in for Firebase Cloud Messaging's service: its client calls Google's servers, which are
// unreachable here. A message comes as an Intent to the service (action
// com.google.firebase.MESSAGING_EVENT) whose extras are its data.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base class for a service receiving messaging callbacks. */
public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Hands the Intent's extras on as a message. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called with a new registration token; nothing by default. */
    public void onNewToken(String token) {
    }

    /** Called with an incoming message; nothing by default. */
    public void onMessageReceived(RemoteMessage message) {
    }
}
