/*
 * Checks the push token's path from AllenoMessagingService to the test server, whose tokens() map
 * goes from token to captain. A new token is written to the fcm_token pref but sent only when
 * was_logged_in is true. MessagingSyncJob skips a send while fcm_synced_at is under 6 h old, and
 * logout through the session's token syncer removes the token. Suspend calls go through run, which
 * launches them on the IO dispatcher and polls until the job completes.
 */
package com.alleno.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.captain.MessagingSyncJob;
import app.captain.SessionManager;
import com.google.firebase.messaging.FirebaseMessaging;
import core.Prefs;
import java.util.List;
import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The push token is stored, synced once signed in, re-synced only after 6 h, and deleted on logout. */
public class PushTokenTest extends AppHarness {
    private final AllenoMessagingService messaging = Robolectric.buildService(AllenoMessagingService.class).create().get();
    private final String token = FirebaseMessaging.getInstance().getToken().getResult();

    /** Runs a suspend call off the main thread (Task listeners come back on it) and waits for it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void run(Function2<CoroutineScope, Continuation, Object> block) {
        // The Java lambda takes the continuation as its second argument and passes it on to the
        // suspend call; the raw cast lets launch accept the lambda as its block.
        Job job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (Function2) block);
        waitFor(job::isCompleted);
    }

    private void sync() {
        run((s, c) -> new MessagingSyncJob(messaging).invoke(c));
    }

    @Test
    public void newTokenIsStoredAndSyncedOnlyWhenSignedIn() {
        signIn(CAPTAIN);
        // The captain is signed in on the server but flagged as not logged in locally, so the
        // token must be kept but not sent.
        Prefs.sp.edit().putBoolean("was_logged_in", false).commit();
        messaging.onNewToken(token);
        assertEquals(token, Prefs.sp.getString("fcm_token", null));
        // A real second gives any sync that was started by mistake time to reach the server before
        // the empty check.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(server.tokens().isEmpty());

        Prefs.sp.edit().putBoolean("was_logged_in", true).commit();
        messaging.onNewToken(token);
        // fcm_synced_token is expected once the send finishes, so waiting on it puts the server
        // check after the sync.
        waitFor(() -> token.equals(Prefs.sp.getString("fcm_synced_token", null)));
        assertEquals(CAPTAIN, server.tokens().get(token));
    }

    @Test
    public void syncInside6hIsSkipped() {
        signIn(CAPTAIN);
        sync();
        // Removes the token on the server directly, so the next sync within 6 h must leave the map
        // empty.
        call("/api/captain/app/fcm-token/delete", true, List.of(new Pair<>("token", token)));
        sync();
        assertTrue(server.tokens().isEmpty());
        // Backdates the last sync to 6 × 3,600,000 = 21,600,000 ms plus 1,000 ms ago, just past
        // the 6 h limit, so this sync sends again.
        Prefs.sp.edit().putLong("fcm_synced_at", System.currentTimeMillis() - 6 * 3_600_000L - 1000).commit();
        sync();
        assertEquals(CAPTAIN, server.tokens().get(token));
    }

    @Test
    public void logoutDeletesTheTokenOnTheServer() {
        signIn(CAPTAIN);
        sync();
        assertEquals(CAPTAIN, server.tokens().get(token));
        Context ctx = RuntimeEnvironment.getApplication();
        run((s, c) -> SessionManager.Companion.getTokenSyncer().logout(ctx, c));
        assertTrue(server.tokens().isEmpty());
        assertFalse(Prefs.sp.getBoolean("was_logged_in", true));
    }
}
