package app.captain;

import org.osmdroid.views.MapView;

import cards.MapCardBinding;
import h0.m0_2;
import i3.f;

public final class MapHolder extends m0_2 {
    public static final int UNSET = 0;
    public final MapCardBinding binding;
    public String mapKey;
    public final TripAdapter adapter;

    public MapHolder(TripAdapter tripAdapter, MapCardBinding mapCardBinding) {
        super(mapCardBinding.root);
        this.adapter = tripAdapter;
        this.binding = mapCardBinding;
        // The map is display-only: multi-touch, clicks and focus are off, and the touch listener
        // consumes nothing.
        MapView mapView = (MapView) mapCardBinding.map;
        mapView.setMultiTouchControls(false);
        mapView.setClickable(false);
        mapView.setFocusable(false);
        mapView.setOnTouchListener(new NoOpTouchListener());
        mapView.getZoomController().c(2);
        mapView.setTileSource(f.a);
    }
}
