/*
 * Holds the published-trip card's views as final references, each set once by the constructor.
 */
package views;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/** Views of the published-trip card (item_published). */
public final class TripRowBinding {
    public final LinearLayout root;
    public final MaterialButton cancelButton;
    public final MaterialButton shareButton;
    public final TextView metaView;
    public final TextView routeView;
    public final TextView seatsView;
    public final TextView statusView;

    /**
     * Both buttons share a type, as do the four TextViews, so callers must pass them in exactly
     * this order to bind each field correctly.
     */
    public TripRowBinding(LinearLayout root, MaterialButton cancelButton, MaterialButton shareButton,
            TextView metaView, TextView routeView, TextView seatsView, TextView statusView) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.shareButton = shareButton;
        this.metaView = metaView;
        this.routeView = routeView;
        this.seatsView = seatsView;
        this.statusView = statusView;
    }
}
