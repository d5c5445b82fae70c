// Stand-in for Firebase Cloud Messaging's RemoteMessage: its client calls Google's servers, which
// are unreachable here; a message is made from a Bundle of its data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** An incoming message carrying string data. */
public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    /** Keeps the bundle's string values. */
    @SuppressWarnings("deprecation")
    public RemoteMessage(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
