@file:JvmName("LocationUpdateAction")
package app.captain

import android.location.Location
import android.os.SystemClock
import com.alleno.captain.LocationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Loop that waits up to 30 s for a new location (falling back to the
 * last one while it is less than 2 minutes old) and POSTs it to
 * `/api/captain/location`, then waits 4 s.
 *
 * @return Looping coroutine; ends when the scope is no longer active or
 *         the backend answers UNAUTHORIZED.
 */
suspend fun locationUpdateAction(service: LocationService, scope: CoroutineScope) {
    // Last location received; resent while it is still recent enough.
    var last: Location? = null
    while (scope.isActive) {
        // Wait up to 30 s for a new location; without one, reuse the last
        // fix only if it is less than 2 minutes old.
        val loc = kotlinx.coroutines.withTimeoutOrNull(30_000) { nextLocation(service) }
            ?: if (last != null && SystemClock.elapsedRealtimeNanos() - last!!.elapsedRealtimeNanos < 120_000_000_000L) last else null
        // A reused fix keeps its original timestamp, so it is resent for at most 2 minutes after
        // it arrived.
        if (loc != null) last = loc
        if (loc != null) {
            val fields = listOf("latitude" to loc.latitude.toString(), "longitude" to loc.longitude.toString(), "accuracy" to loc.accuracy.toString())
            val resp = CaptainApi.request("/api/captain/location", true, fields, null)
            // Only UNAUTHORIZED ends the loop; other failures fall through and the loop retries.
            if (resp.errorKind == ErrorKind.UNAUTHORIZED) { service.stopSelf(); return }
            // This wait only follows a send. With no usable location the loop goes straight back
            // to the 30 s wait.
            kotlinx.coroutines.delay(4_000)
        }
    }
}
