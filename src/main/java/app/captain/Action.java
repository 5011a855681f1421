package app.captain;

/**
 * Base list item. label is its key, and content equality is left to each subclass.
 */
public abstract class Action {
    /** Stable key identifying this item. */
    public final String label;

    public Action(String label) {
        this.label = label;
    }
}
