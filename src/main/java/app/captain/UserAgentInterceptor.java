/*
 * Adds a User-Agent with the Android release, an Accept header for JSON, and an X-Requested-With
 * header to each request before it proceeds.
 */
package app.captain;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Adds the app's identifying headers to every request. */
public final class UserAgentInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // header() replaces any value the caller already set, instead of adding a second one.
        builder.header("User-Agent", "ExampleSkipperApp/1.0.0 (Android " + Build.VERSION.RELEASE + ")");
        builder.header("Accept", "application/json");
        builder.header("X-Requested-With", "XMLHttpRequest");
        return chain.proceed(builder.build());
    }
}
