package app.captain

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Runs all seven loads concurrently. If any load fails, the scope cancels the others and rethrows.
 * Results stay in argument order 3 to 8, whatever order they finish in.
 */
internal suspend fun asyncBatchLoader(dashboard: DashboardFragment): Pair<List<ApiResult>, ApiResult?> = coroutineScope {
    val first = async { CaptainDataLoader.load(3) }
    val second = async { CaptainDataLoader.load(4) }
    val third = async { CaptainDataLoader.load(5) }
    val fourth = async { CaptainDataLoader.load(6) }
    val fifth = async { CaptainDataLoader.load(7) }
    val profile = async { JettyStatusCoroutine.run(dashboard) }
    val sixth = async { CaptainDataLoader.load(8) }
    val results = listOf(
        first.await(),
        second.await(),
        third.await(),
        fourth.await(),
        fifth.await(),
        sixth.await()
    )
    Pair(results, profile.await())
}
