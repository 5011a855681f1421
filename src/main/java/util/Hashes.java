package util;

/** Hash steps shared by the model classes. */
public final class Hashes {
    private Hashes() {
    }

    /** One step of a 31-based field hash: (acc + s.hashCode()) * mul. */
    public static int mix(int acc, int mul, String s) {
        return (acc + s.hashCode()) * mul;
    }
}
