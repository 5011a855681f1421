package app.captain;

public abstract class CommandQueue {

    /**
     * Static, so every caller shares this one channel and the flow over it.
     */
    public static final H2.d_2 commandChannel = H2.e_2.a(1);

    public static final h2.c_2 commandFlow = new h2.c_2(3, commandChannel);
}
