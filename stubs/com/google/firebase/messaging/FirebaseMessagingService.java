// Stand-in for Firebase Cloud Messaging's service: its client calls Google's servers, which are
// unreachable here, so nothing delivers tokens or messages; subclasses get empty callbacks.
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

    /** Called with a new registration token; nothing by default. */
    public void onNewToken(String token) {
    }

    /** Called with an incoming message; nothing by default. */
    public void onMessageReceived(RemoteMessage message) {
    }
}
