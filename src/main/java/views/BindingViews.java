package views;

/** A binding of up to four views, filled in by whoever inflates the layout. */
public final class BindingViews {
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    public BindingViews() {
    }
}
