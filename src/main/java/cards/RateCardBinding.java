/*
 * Keeps the rating card's ten views as final fields filled from constructor arguments. The class
 * finds nothing itself, so the caller supplies every view, stars included.
 */
package cards;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/** Views of the rating card (item_rate): submit (submitButton), dismiss (dismissButton) and five stars. */
public final class RateCardBinding {
    public final LinearLayout root;
    public final MaterialButton submitButton;
    public final MaterialButton dismissButton;
    public final TextView passengerView;
    public final TextView routeView;
    /**
     * The stars are five separate fields rather than an array, so code that fills or reads them
     * must name each one, star1 through star5 in constructor order.
     */
    public final TextView star1;
    public final TextView star2;
    public final TextView star3;
    public final TextView star4;
    public final TextView star5;

    public RateCardBinding(LinearLayout root, MaterialButton submitButton, MaterialButton dismissButton,
            TextView passengerView, TextView routeView, TextView star1, TextView star2, TextView star3,
            TextView star4, TextView star5) {
        this.root = root;
        this.submitButton = submitButton;
        this.dismissButton = dismissButton;
        this.passengerView = passengerView;
        this.routeView = routeView;
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
    }
}
