/*
 * Holds the incoming-request card's views as final fields, each passed in by whoever inflates the
 * card, so nothing is looked up here.
 */
package cards;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/** Views of the incoming-request card (item_request): two buttons and four texts. */
public final class RequestCardBinding {
    public final LinearLayout root;
    public final MaterialButton acceptButton;
    public final MaterialButton declineButton;
    public final TextView details;
    public final TextView fare;
    public final TextView route;
    public final TextView timer;

    /**
     * The four texts are all TextView and come in alphabetical order (details, fare, route,
     * timer), which a caller must match.
     */
    public RequestCardBinding(LinearLayout root, MaterialButton acceptButton, MaterialButton declineButton,
            TextView details, TextView fare, TextView route, TextView timer) {
        this.root = root;
        this.acceptButton = acceptButton;
        this.declineButton = declineButton;
        this.details = details;
        this.fare = fare;
        this.route = route;
        this.timer = timer;
    }
}
