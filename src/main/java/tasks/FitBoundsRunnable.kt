package tasks

import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

/**
 * Zooms [map] so both points show, with a margin. Posted after layout, when the map has its size.
 * [variant] is the constant the ride row passes (3); nothing else builds this class.
 */
class FitBoundsRunnable(
    private val p0: GeoPoint, private val p1: GeoPoint, private val map: MapView, private val variant: Int,
) : Runnable {
    override fun run() {
        map.zoomToBoundingBox(BoundingBox.fromGeoPoints(listOf(p0, p1)).increaseByScale(1.3f), false)
    }
}
