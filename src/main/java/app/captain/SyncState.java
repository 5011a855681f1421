package app.captain;

public abstract class SyncState {

    public static final H2.d_2 eventChannel = H2.e_2.a(4);
    public static final h2.c_2 eventFlow = new h2.c_2(3, eventChannel);
    /**
     * Volatile so a timestamp written on one thread is visible on others.
     */
    public static volatile long lastPollMillis;
    public static volatile long lastSyncMillis;
}
