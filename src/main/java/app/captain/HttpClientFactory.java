package app.captain;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;

/** Builds the HTTP client with its timeouts, session store and header interceptor. */
public final class HttpClientFactory implements Function0<OkHttpClient> {
    @Override
    public final OkHttpClient invoke() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(new SessionManager());
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(25L, TimeUnit.SECONDS);
        builder.writeTimeout(25L, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        builder.addInterceptor(new UserAgentInterceptor());
        // Each call to invoke() builds a new client with its own SessionManager. Sharing one means
        // caching the result.
        return builder.build();
    }
}
