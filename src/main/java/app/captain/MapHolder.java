/*
 * Holds a map card whose osmdroid map is set up once per holder as a static picture. Multi-touch,
 * zoom buttons, clicks and focus are turned off, and tiles come from the Mapnik source.
 */
package app.captain;

import org.osmdroid.views.MapView;

import cards.MapCardBinding;
import androidx.recyclerview.widget.RecyclerView;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.views.CustomZoomButtonsController;

public final class MapHolder extends RecyclerView.ViewHolder {
    public static final int UNSET = 0;
    public final MapCardBinding binding;
    public String mapKey;
    public final TripAdapter adapter;

    public MapHolder(TripAdapter tripAdapter, MapCardBinding mapCardBinding) {
        super(mapCardBinding.root);
        this.adapter = tripAdapter;
        this.binding = mapCardBinding;
        MapView mapView = mapCardBinding.map;
        mapView.setMultiTouchControls(false);
        mapView.setClickable(false);
        mapView.setFocusable(false);
        // This listener returns false, so it consumes no touch and the event goes on to the view's
        // normal handling.
        mapView.setOnTouchListener(new NoOpTouchListener());
        mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        mapView.setTileSource(TileSourceFactory.MAPNIK);
    }
}
