package app.coroutine;

import app.context.ContextBundle;

public abstract class CoroutineContexts {

    // Shared bundle with all three entries null.
    public static final ContextBundle unavailable = new ContextBundle(null, null, null);

    /**
     * Null until assigned. Unlike unavailable, it can be replaced at any time.
     */
    public static ContextBundle cache;
}
