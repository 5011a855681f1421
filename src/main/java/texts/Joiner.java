package texts;

/** String joins used by the dashboard rows. */
public final class Joiner {
    private Joiner() {
    }

    /** The prefix followed by the number, e.g. join("★ ", 4) gives "★ 4". */
    public static String join(String prefix, int value) {
        return prefix + value;
    }
}
