/*
 * Every instance shares the label "publish". Equality and hash depend only on the locked flag, so
 * a change in that flag makes two items unequal.
 */
package app.captain;

/** List item for the publish row. */
public final class PublishAction extends Action {
    public final boolean locked;

    public PublishAction(boolean locked) {
        super("publish");
        this.locked = locked;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof PublishAction) && this.locked == ((PublishAction) obj).locked;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return Boolean.hashCode(this.locked);
    }

    @Override // java.lang.Object
    public String toString() {
        return "Publish(locked=" + this.locked + ")";
    }
}
