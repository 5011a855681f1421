package app.captain;

/** The steps of the setup flow, in order. */
public enum SetupStep {
    /**
     * Setup actions can jump straight to LOCATION or DONE, skipping steps between.
     */
    CONNECT,
    PREPARE,
    NOTIFICATIONS,
    LOCATION,
    DONE,
}
