package app.captain

/**
 * Clears [DashboardFragment.scrollPending] after an 8-second delay.
 *
 * @param owner The fragment whose `scrollPending` flag to reset.
 */
suspend fun delayedFlagReset(owner: DashboardFragment) {
    // Cancelling the calling coroutine during the delay leaves the flag set.
    kotlinx.coroutines.delay(8000)
    owner.scrollPending = false
}
