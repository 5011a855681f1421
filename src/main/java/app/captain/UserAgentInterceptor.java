package app.captain;

import android.os.Build;

/** Adds the app's identifying headers to every request. */
public final class UserAgentInterceptor implements N2.q_2 {
    @Override
    public final N2.x_2 a(S2.g_2 chain) {
        N1.t_2 req = chain.e.h();
        // Example value: "ExampleSkipperApp/1.0.0 (Android 14)" on a device reporting release 14.
        req.i("User-Agent", "ExampleSkipperApp/1.0.0 (Android " + Build.VERSION.RELEASE + ")");
        req.i("Accept", "application/json");
        req.i("X-Requested-With", "XMLHttpRequest");
        return chain.b(req.g());
    }
}
