/*
 * Handles Firebase messaging callbacks. For each incoming message it records the receive time in
 * SyncState and in preferences, shows an alert built from the title, message and id fields, and
 * calls SyncState.signal. If the alert was shown and the message carried a numeric id and a
 * non-blank ack token, it posts an acknowledgement synchronously. For a new token it stores the
 * token, marks it as not yet synced, and starts a sync job when the user was logged in.
 */
package com.alleno.captain;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;


import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import okhttp3.Request;


import alerts.AlertNotifier;

import android.content.SharedPreferences;
import android.os.SystemClock;

import com.google.firebase.messaging.FirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;



import java.util.Map;

import org.json.JSONObject;

import app.captain.CaptainApi;
import app.captain.SyncState;
import app.captain.MessagingSyncJob;


import kotlin.jvm.internal.Intrinsics;

import core.Prefs;



import kotlin.coroutines.EmptyCoroutineContext;

public final class AllenoMessagingService extends FirebaseMessagingService {

    @Override public void onMessageReceived(RemoteMessage message) {
        // When data is null it is rebuilt from the raw bundle, keeping only String values.
        // Transport keys are dropped so they never reach the title, message, id or ack fields.
            // Keep only the sender's own string extras, not the transport's keys.
        Map<String, String> data = message.getData();
        // Uses the monotonic clock, which wall-clock changes do not affect, for the timestamps
        // kept in SyncState.
        long receivedAt = SystemClock.elapsedRealtime();
        SyncState.lastMessageAt = receivedAt;
        long now = System.currentTimeMillis();
        SharedPreferences sp = Prefs.sp;
        Long id = null;
        // Throws if AllenoApp.onCreate has not assigned the preferences yet.
        if (sp == null) { Intrinsics.throwUninitializedPropertyAccessException("sp"); throw null; }
        // Wall-clock time is persisted here, unlike the elapsed time above.
        sp.edit().putLong("alerts_verified_at", now).apply();

        boolean isTest = "test".equals(data.get("type"));
        String title = data.get("title");
        // A missing or blank title falls back to the default string resource.
        if (title == null || StringsKt.isBlank(title)) title = getString(R.string.notification_default_title);
        String body = data.get("message");
        if (body == null) { body = ""; }
        String idStr = data.get("id");
        // A non-numeric id gives null, which both selects a generated notification id and skips
        // the ack below.
        if (idStr != null) { id = StringsKt.toLongOrNull(idStr); }
        // With no id, the current time masked to 31 bits gives a non-negative int. A numeric id is
        // truncated to int, so 4294967297 becomes 1.
        boolean displayed = AlertNotifier.showAlert(this,
                (int) (id != null ? id.longValue() : System.currentTimeMillis() & 0x7FFFFFFFL), title, body);
        if (isTest) { SyncState.lastTestAt = receivedAt; }
        SyncState.signal();

        String token = data.get("ack_token");
        // The ack is sent only for an alert that was actually displayed.
        if (displayed && id != null && token != null && !StringsKt.isBlank(token)) {
            long ackId = id;
            try {
                JSONObject ackJson = new JSONObject().put("id", ackId).put("t", token);
                MediaType jsonType = MediaType.get("application/json");
                String ackJsonText = ackJson.toString();
                Intrinsics.checkNotNullExpressionValue(ackJsonText, "toString(...)");
                RequestBody ackBody = RequestBody.create(ackJsonText, jsonType);
                Request.Builder builder = new Request.Builder();
                builder.url(CaptainApi.BASE_URL
                        + "/api/push/ack");
                builder.method("POST", ackBody);
                Request ackReq = builder.build();
                OkHttpClient client = CaptainApi.httpClient.getValue();
                // execute blocks, which is allowed here because onMessageReceived runs off the
                // main thread. The response is closed at once to release the connection, and any
                // failure is ignored so the shown alert is unaffected.
                client.newCall(ackReq).execute().close();
            } catch (Exception ignored) { }
        }
    }

    @Override public void onNewToken(String token) {
        SharedPreferences sp = Prefs.sp;
        if (sp == null) { Intrinsics.throwUninitializedPropertyAccessException("sp"); throw null; }
        sp.edit().putString("fcm_token", token).apply();
        SharedPreferences sp2 = Prefs.sp;
        if (sp2 == null) { Intrinsics.throwUninitializedPropertyAccessException("sp"); throw null; }
        // Clearing the synced token makes the new token count as not yet sent to the server.
        sp2.edit().putString("fcm_synced_token", null).apply();
        SharedPreferences sp3 = Prefs.sp;
        if (sp3 == null) { Intrinsics.throwUninitializedPropertyAccessException("sp"); throw null; }
        if (sp3.getBoolean("was_logged_in", false)) {
            // Scope on the IO pool, with a job added when the context has none.
            CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
            MessagingSyncJob job = new MessagingSyncJob(this);
            // The scope is not kept or cancelled, so the sync job runs independently of this
            // service instance.
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> job.invoke(c));
        }
    }
}
