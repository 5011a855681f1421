package cards;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/** Views of the rating card (item_rate): submit (minusButton), dismiss (plusButton) and five stars. */
public final class RateCardBinding {
    public final LinearLayout root;
    public final MaterialButton minusButton;
    public final MaterialButton plusButton;
    public final TextView passengerView;
    public final TextView routeView;
    public final TextView seat1;
    public final TextView seat2;
    public final TextView seat3;
    public final TextView seat4;
    public final TextView seat5;

    public RateCardBinding(LinearLayout root, MaterialButton minusButton, MaterialButton plusButton,
            TextView passengerView, TextView routeView, TextView seat1, TextView seat2, TextView seat3,
            TextView seat4, TextView seat5) {
        this.root = root;
        this.minusButton = minusButton;
        this.plusButton = plusButton;
        this.passengerView = passengerView;
        this.routeView = routeView;
        this.seat1 = seat1;
        this.seat2 = seat2;
        this.seat3 = seat3;
        this.seat4 = seat4;
        this.seat5 = seat5;
    }
}
