package app.captain

/** Collects sync events for the fragment until cancelled. */
suspend fun pollEvents(fragment: DashboardFragment): Nothing {
    // Returns Nothing, so only cancellation ends this collect.
    SyncState.eventFlow.collect { fragment.firstLoad = true; fragment.refreshSignal.trySend(Unit) }
    kotlinx.coroutines.awaitCancellation()
}
