package app.captain

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Runs all seven loads concurrently. If any load fails, the scope cancels the others and rethrows.
 * Results stay in argument order 3 to 8, whatever order they finish in.
 */
internal suspend fun asyncBatchLoader(dashboard: DashboardFragment): Pair<List<*>, Any?> = coroutineScope {
    val first = async { parallelLoadContacts(3) }
    val second = async { parallelLoadContacts(4) }
    val third = async { parallelLoadContacts(5) }
    val fourth = async { parallelLoadContacts(6) }
    val fifth = async { parallelLoadContacts(7) }
    val profile = async { fetchProfile(dashboard) }
    val sixth = async { parallelLoadContacts(8) }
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
