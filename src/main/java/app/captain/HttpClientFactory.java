package app.captain;

/** Builds the HTTP client with its timeouts, session store and header interceptor. */
public final class HttpClientFactory implements v2.a_2 {
    @Override
    public final Object a() {
        N2.s_2 builder = new N2.s_2();
        builder.j_2 = new SessionStore();
        builder.r = O2.b_2.b(15L);
        builder.s = O2.b_2.b(25L);
        builder.t = O2.b_2.b(25L);
        builder.f = true;
        builder.c.add(new UserAgentInterceptor());
        // Each call to a() builds a new client with its own SessionStore. Sharing one means
        // caching the result.
        return new N2.t_2(builder);
    }
}
