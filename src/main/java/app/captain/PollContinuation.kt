package app.captain

/** Collects sync events for the fragment until cancelled. */
suspend fun pollEvents(f: DashboardFragment): Nothing {
    // Returns Nothing, so only cancellation ends this collect.
    SyncState.eventFlow.collect { f.firstLoad = true; f.refreshSignal.trySend(Unit) }
    kotlinx.coroutines.awaitCancellation()
}
