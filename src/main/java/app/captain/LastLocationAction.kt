package app.captain

import com.alleno.captain.LocationService

/**
 * Receive the next location delivered to the service's location channel.
 *
 * @return The next [android.location.Location] sent by the service.
 */
suspend fun nextLocation(service: LocationService) = service.locationChannel.receive()
