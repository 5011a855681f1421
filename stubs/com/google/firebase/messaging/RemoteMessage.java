// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage: a data message built from a Bundle or a Map.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new LinkedHashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!(value instanceof String) || key.startsWith("google.") || key.startsWith("gcm.")
                    || key.equals("from") || key.equals("message_type") || key.equals("collapse_key")) continue;
            data.put(key, (String) value);
        }
    }

    /**
     * Firebase's RemoteMessage has no Map constructor; it comes from a Bundle or
     * RemoteMessage.Builder.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data.putAll(data);
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
