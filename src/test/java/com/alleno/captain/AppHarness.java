/*
 * Base for Robolectric tests of the app. Before each test it starts a CaptainServer from a seed
 * JSON file on a port fixed for the whole JVM. It also clears the API client's CSRF token and
 * pooled connections, so nothing from the previous server carries over. Tests sign in through the
 * app's real API client and start activities whose controllers are torn down afterwards. They poll
 * with waitFor, which idles the main looper between checks while background work runs on real
 * threads.
 */
package com.alleno.captain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.captain.ApiResult;
import app.captain.CaptainApi;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import core.Prefs;
import standin.CaptainServer;

/** Runs each test against a fresh stand-in server on one fixed port, which the app is pointed at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Phone numbers the seed must know, because signIn fails otherwise; the login tests use the
     * second as a captain who is not yet approved.
     */
    public static final String CAPTAIN = "+254700000001";
    public static final String PENDING_CAPTAIN = "+254700000002";
    /**
     * Chosen once per JVM, so every test's server binds the port the base URL names.
     */
    private static final int PORT = freePort();
    protected CaptainServer server;
    /**
     * Every activity started in a test, kept so stopServer can tear each one down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    static {
        // Static initializers run in textual order, so PORT is already set here, before any test
        // code reads the base URL.
        System.setProperty("captain.base_url", "http://127.0.0.1:" + PORT);
    }

    /**
     * If the property already names a loopback URL, its port is reused.
     */
    private static int freePort() {
        String url = System.getProperty("captain.base_url", "");
        if (url.startsWith("http://127.0.0.1:")) return Integer.parseInt(url.substring(17));
        // Port 0 makes the OS pick a free port, and the socket closes on return so the server can
        // bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected String seed() throws IOException {
        // The seed file path can be changed with the "seed" system property.
        return Files.readString(Path.of(System.getProperty("seed", "stubs/seed.json")));
    }

    @Before
    public void startServer() throws IOException {
        server = CaptainServer.start(seed(), PORT);
        // The new server knows neither a token nor the kept-alive sockets of the last one, so both
        // are dropped.
        CaptainApi.csrfToken = null;
        CaptainApi.httpClient.getValue().connectionPool().evictAll();
    }

    @After
    public void stopServer() {
        for (ActivityController<?> c : controllers) {
            // Activities are paused, stopped and destroyed in that order, and a failure in one
            // teardown does not keep the others or the server from stopping.
            try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
        server.stop();
    }

    /** Runs main-thread work and waits for background work until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first runs work already posted to the main thread before the condition is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The deadline is tested after the condition, so a condition that holds right at the
            // deadline still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            // The short sleep gives background threads time to finish between polls.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        // Runs whatever setup posted to the main looper before the controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** The next activity that was started, waiting for it. */
    public static Intent nextStarted() {
        // One-element array so the lambda can hand out the intent it found.
        Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        return got[0];
    }

    /** Calls the app's own API client the way its jobs do. */
    public static ApiResult call(String path, boolean post, List<Pair<String, String>> form) {
        try {
            // runBlocking drives the suspend request to completion on this thread; cont is the
            // continuation the lambda passes on.
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> CaptainApi.INSTANCE.request(path, post, form, null, cont));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs the captain in through the API, as the login screen does, and marks the install signed in. */
    protected void signIn(String phone) {
        // Asks for a code, then logs in with the last code the server issued for that phone.
        call("/api/captain/request-otp", true, List.of(new Pair<>("phone_number", phone)));
        ApiResult r = call("/api/captain/login", true,
                List.of(new Pair<>("phone_number", phone), new Pair<>("otp_code", server.lastOtp(phone))));
        if (!r.isSuccess()) throw new AssertionError("sign-in failed: " + r.getMessage());
        // The token is cleared again after login, so the next call starts without it.
        CaptainApi.csrfToken = null;
        Prefs.sp.edit().putBoolean("was_logged_in", true).apply();
    }

    /** Every text shown in a view tree, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Hidden (INVISIBLE or GONE) views and all their children are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are left out, and the depth-first walk keeps texts in on-screen tree
        // order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
