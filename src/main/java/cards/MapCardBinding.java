/*
 * Holds the eleven views of the active-ride card, including an osmdroid MapView and the frame
 * around it, as final fields filled from constructor arguments. Nothing is looked up here, so the
 * caller finds each view.
 */
package cards;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import org.osmdroid.views.MapView;

/** Views of the active-ride card (item_ride). */
public final class MapCardBinding {
    public final LinearLayout root;
    public final MaterialButton completeButton;
    public final MaterialButton startButton;
    public final LinearLayout bookingsList;
    public final TextView detailView;
    public final TextView hintView;
    /**
     * The binding just holds the map; its lifecycle calls stay with the owner.
     */
    public final MapView map;
    public final FrameLayout mapContainer;
    public final TextView routeView;
    public final TextView seatsView;
    public final TextView titleView;

    /**
     * Five arguments are plain TextViews and two are LinearLayouts, so a swapped pair compiles and
     * only shows up as text in the wrong place.
     */
    public MapCardBinding(LinearLayout root, MaterialButton completeButton, MaterialButton startButton,
            LinearLayout bookingsList, TextView detailView, TextView hintView, MapView map,
            FrameLayout mapContainer, TextView routeView, TextView seatsView, TextView titleView) {
        this.root = root;
        this.completeButton = completeButton;
        this.startButton = startButton;
        this.bookingsList = bookingsList;
        this.detailView = detailView;
        this.hintView = hintView;
        this.map = map;
        this.mapContainer = mapContainer;
        this.routeView = routeView;
        this.seatsView = seatsView;
        this.titleView = titleView;
    }
}
