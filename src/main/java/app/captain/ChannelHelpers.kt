package app.captain

import android.location.Location
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel

/** Offers [value] without suspending; dropped when the channel takes nothing now. (Java can't call trySend.) */
fun <T> offerTo(channel: SendChannel<T>, value: T) {
    channel.trySend(value)
}

/** The location service's fix channel: keeps the newest fix until the send loop takes it. */
fun newLocationChannel(): Channel<Location> = Channel(Channel.CONFLATED)
