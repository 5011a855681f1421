@file:JvmName("RequestPollAction")
package app.captain

import android.os.SystemClock
import androidx.core.app.NotificationManagerCompat
import app.notify.showNotification
import com.alleno.captain.LocationService
import com.alleno.captain.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import java.util.Locale

/**
 * Poll the available booking-request endpoint every 6 s, reconcile the
 * active set against what the service knows about, and notify for new
 * ride offers once they have been seen for at least 5 s.
 *
 * Notification IDs are derived deterministically from `attemptId`, and a
 * sentinel of `-1` marks rides that get no notification.
 */
suspend fun requestPollAction(service: LocationService, scope: CoroutineScope) {
    // Per-booking memory used by the notify gate. `firstSeen` records the
    // monotonic-clock instant each ride was first seen; `notifiedIds` maps
    // a booking id to its assigned notification id, with -1 as a sentinel
    // that means "we explicitly decided NOT to notify for this booking".
    val firstSeen = HashMap<Long, Long>()
    val notifiedIds = HashMap<Long, Int>()
    while (scope.isActive) {
        // The delay comes before the request, so the first poll happens 6 s after start.
        kotlinx.coroutines.delay(6000L)
        val r = CaptainApi.requestGet("/api/captain/requests")
        // Not authorized any more: stop the service.
        if (r.errorKind == ErrorKind.UNAUTHORIZED) {
            service.stopSelf(); break
        }
        // A failed poll leaves both maps untouched, so posted notifications and grace timers carry
        // over to the next poll.
        if (!r.isSuccess) continue
        // Expired rides are filtered against the device time plus the
        // offset kept by CaptainApi.
        val skew = CaptainApi.serverClockOffset
        val nowBackend = System.currentTimeMillis() + skew
        val rides = Parse.requests(r.body?.optJSONArray("data"))
            .filter { it.expiresAtMs == null || it.expiresAtMs!! > nowBackend }
        // Expired rides are already filtered out, so their notifications are cancelled below as
        // stale.
        val rideIds = rides.map { it.attemptId }.toSet()
        // Cancel any prior notifications for rides that are no longer on
        // the active list.
        val stale = notifiedIds.keys.filter { it !in rideIds }
        for (id in stale) {
            val notifId = notifiedIds.remove(id)
            // The -1 sentinel is skipped because no notification was posted for it.
            if (notifId != null && notifId > 0) NotificationManagerCompat.from(service.applicationContext).cancel(notifId)
        }
        // Trim the timestamp map to the same active set so it doesn't grow
        // unbounded.
        firstSeen.keys.retainAll(rideIds)
        // Reference clock for the grace window — monotonic so a wall-clock
        // jump can't retroactively expire the grace period.
        val nowMono = SystemClock.elapsedRealtime()
        for (ride in rides) {
            // putIfAbsent semantics — we want the *earliest* time the ride
            // was observed, not the latest, so subsequent polls don't
            // perpetually reset the grace clock.
            val firstSeenAt = firstSeen.getOrPut(ride.attemptId) { nowMono }
            // Any entry, including -1, means the booking is settled; it is not reconsidered until
            // it drops off the list.
            if (ride.attemptId in notifiedIds) continue
            // Seen no later than the last push: mark it as not to be notified.
            if (SyncState.lastMessageAt >= firstSeenAt) { notifiedIds[ride.attemptId] = -1; continue }
            // Grace window has not elapsed yet.
            if (nowMono - firstSeenAt < 5_000L) continue
            // Deterministic per-booking notification id in the 1,000,000,000+ band.
            val notifId = 1_000_000_000 + (ride.attemptId % 1_000_000).toInt()
            notifiedIds[ride.attemptId] = notifId
            // Compose a "fare" suffix if the booking carries one.
            val fareStr = ride.fare?.let { " · " + "KSh %,.0f".format(Locale.US, it) } ?: ""
            showNotification(service.applicationContext, notifId, service.getString(R.string.notif_charge_title),
                "${ride.pickup} → ${ride.destination} · ${service.resources.getQuantityString(R.plurals.service_req_passengers, ride.passengers, ride.passengers)}$fareStr")
        }
    }
}
