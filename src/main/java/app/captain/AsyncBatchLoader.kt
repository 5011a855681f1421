/*
 * Fetches the dashboard's data sets concurrently in one coroutine scope, so the call returns only
 * after every child finishes, and a failure in any child cancels the others.
 */
package app.captain

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun asyncBatchLoader(dashboard: DashboardFragment): Pair<List<ApiResult>, ApiResult?> = coroutineScope {
    val stats = async { CaptainDataLoader.load(3) }
    val reputation = async { CaptainDataLoader.load(4) }
    val pendingPayments = async { CaptainDataLoader.load(5) }
    val pendingRatings = async { CaptainDataLoader.load(6) }
    val activity = async { CaptainDataLoader.load(7) }
    val profile = async { JettyStatusCoroutine.run(dashboard) }
    val trips = async { CaptainDataLoader.load(8) }
    // Results are awaited in a fixed order, stats first and trips last, so callers can read them
    // by position; the profile result is kept apart as the pair's second element.
    val results = listOf(
        stats.await(),
        reputation.await(),
        pendingPayments.await(),
        pendingRatings.await(),
        activity.await(),
        trips.await()
    )
    Pair(results, profile.await())
}
