// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of Google Play services (GCM),
// which Maven Central does not serve. register() plays the messaging service: it issues a random
// token per sender id and keeps it, so the same senders get the same token for the process.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;
    private static final Map<String, String> tokens = new HashMap<String, String>();

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * The registration token for these sender ids, e.g. "12345:3f2b...".
     */
    public String register(String... senderIds) throws IOException {
        String key = String.join(",", Arrays.asList(senderIds));
        synchronized (tokens) {
            String token = tokens.get(key);
            if (token == null) {
                token = key + ":" + UUID.randomUUID().toString().replace("-", "");
                tokens.put(key, token);
            }
            return token;
        }
    }

    /**
     * The intent's "message_type" extra; a plain message ("gcm") when it has none.
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
