package com.alleno.captain;

import text.NumberTools;
import text.PrefixTools;
import text.TextTools;

import coroutines.BookingAdapter;
import coroutines.CoroutineDispatchers;
import coroutines.JobKey;
import coroutines.Launcher;
import coroutines.StandaloneTask;
import coroutines.StartMode;
import coroutines.TaskBase;

import flow.SignalFlow;

import http.ContentType;
import http.HttpClient;
import http.RequestPayload;

import httpbuild.RequestBuilder;

import httpcall.HttpCall;

import alerts.AlertNotifier;

import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.SystemClock;

import com.google.firebase.messaging.FirebaseMessagingService;

import push.PushMessage;

import support.MediaTypes;
import support.Shortcuts;

import java.util.regex.Pattern;

import common.Empty;

import org.json.JSONObject;

import app.captain.CaptainApi;
import app.captain.SyncState;
import app.captain.MessagingSyncJob;

import collection.MutablePackedMap;
import collection.PackedMap;

import checks.Checks;

import core.Prefs;

import scheduling.IoPool;
import scheduling.SharedPool;

import shared.HttpRequest;

import taskcontext.EmptyTaskContext;
import taskcontext.Interceptor;
import taskcontext.TaskContext;

public final class AllenoMessagingService extends FirebaseMessagingService {

    @Override public void onMessageReceived(PushMessage message) {
        // When data is null it is rebuilt from the raw bundle, keeping only String values.
        // Transport keys are dropped so they never reach the title, message, id or ack fields.
        if (message.data == null) {
            // Keep only the sender's own string extras, not the transport's keys.
            BaseBundle raw = message.bundle;
            MutablePackedMap collected = new MutablePackedMap(0);
            for (String key : raw.keySet()) {
                Object value = raw.get(key);
                if (!(value instanceof String)) { continue; }
                if (key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
                        || key.equals("message_type") || key.equals("collapse_key")) { continue; }
                collected.put(key, (String) value);
            }
            message.data = collected;
        }
        PackedMap data = message.data;
        // Monotonic clock, so lastMessageAt and lastTestAt are unaffected by wall-clock changes.
        // The stored verification time below uses wall-clock time instead.
        long receivedAt = SystemClock.elapsedRealtime();
        SignalFlow updates = SyncState.updates;
        SyncState.lastMessageAt = receivedAt;
        long now = System.currentTimeMillis();
        SharedPreferences sp = Prefs.sp;
        Long id = null;
        // Throws if AllenoApp.onCreate has not assigned the preferences yet.
        if (sp == null) { Checks.throwUninitialized("sp"); throw null; }
        sp.edit().putLong("alerts_verified_at", now).apply();

        boolean isTest = "test".equals(data.get("type"));
        String title = (String) data.get("title");
        // A missing or whitespace-only title falls back to the default string.
        if (title == null || TextTools.isBlank(title)) title = getString(R.string.notification_default_title);
        String body = (String) data.get("message");
        if (body == null) { body = ""; }
        String idStr = (String) data.get("id");
        if (idStr != null) { id = NumberTools.toLongOrNull(idStr); }
        // The notification id is the payload id cast to int, so 4294967297 becomes 1. Without a
        // parseable id, the current millis are masked to 31 bits, giving a non-negative int.
        boolean displayed = AlertNotifier.showAlert(this,
                (int) (id != null ? id.longValue() : System.currentTimeMillis() & 0x7FFFFFFFL), title, body);
        if (isTest) { SyncState.lastTestAt = receivedAt; }
        // Emitted after lastMessageAt and lastTestAt are written, so observers see the new values.
        updates.emit(Empty.INSTANCE);

        String token = (String) data.get("ack_token");
        // The ack is sent only for a displayed alert with a numeric id and a non-blank token.
        if (displayed && id != null && token != null && !TextTools.isBlank(token)) {
            CaptainApi api = CaptainApi.INSTANCE;
            long ackId = id;
            try {
                JSONObject jb = new JSONObject().put("id", ackId).put("t", token);
                Pattern typePattern = ContentType.PATTERN;
                ContentType jsonType = MediaTypes.parse("application/json");
                String jbStr = jb.toString();
                Checks.checkNotNullValue(jbStr, "toString(...)");
                RequestPayload ackBody = Shortcuts.createBody(jbStr, jsonType);
                RequestBuilder builder = new RequestBuilder();
                builder.url("https://service.example"
                        + (!PrefixTools.startsWith("/api/push/ack", "/", false) ? "/".concat("/api/push/ack") : "/api/push/ack"));
                builder.method("POST", ackBody);
                HttpRequest ackReq = builder.build();
                HttpClient client = (HttpClient) CaptainApi.client.getValue();
                // Runs synchronously on the receiving thread and closes the response. Any failure
                // is swallowed and never retried.
                new HttpCall(client, ackReq).execute().close();
            } catch (Exception ignored) { }
        }
    }

    /**
     * Stores the new token and clears the synced one, so a later sync treats it as not yet sent.
     */
    @Override public void onNewToken(String token) {
        SharedPreferences sp = Prefs.sp;
        EmptyTaskContext noContext = null;
        if (sp == null) { Checks.throwUninitialized("sp"); throw null; }
        sp.edit().putString("fcm_token", token).apply();
        SharedPreferences sp2 = Prefs.sp;
        if (sp2 == null) { Checks.throwUninitialized("sp"); throw null; }
        sp2.edit().putString("fcm_synced_token", null).apply();
        SharedPreferences sp3 = Prefs.sp;
        if (sp3 == null) { Checks.throwUninitialized("sp"); throw null; }
        // A sync job is launched only after a prior login; otherwise the token just waits in
        // preferences.
        if (sp3.getBoolean("was_logged_in", false)) {
            SharedPool dispatcher = CoroutineDispatchers.defaultDispatcher;
            IoPool io = IoPool.INSTANCE;
            // Scope on the IO pool, with a job added when the context has none.
            TaskContext scopeContext = io.get(JobKey.KEY) == null ? io.plus(new BookingAdapter()) : io;
            MessagingSyncJob job = new MessagingSyncJob(this, null);
            TaskContext nextContext = Launcher.newContext(scopeContext,
                    (3 & 1) != 0 ? EmptyTaskContext.INSTANCE : noContext, true);
            SharedPool defaultDispatcher = CoroutineDispatchers.defaultDispatcher;
            // The default dispatcher is added only when the context has no interceptor of its own.
            TaskContext launchContext = nextContext != defaultDispatcher && nextContext.get(Interceptor.KEY) == null
                    ? nextContext.plus(defaultDispatcher) : nextContext;
            TaskBase coroutine = new StandaloneTask(launchContext, true);
            coroutine.start(StartMode.DEFAULT, coroutine, job);
        }
    }
}
