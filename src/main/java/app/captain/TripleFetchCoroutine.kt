/*
 * Starts the status, requests and active-ride loads concurrently in the given scope, then waits
 * for all three and returns them in that order.
 */
package app.captain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal object TripleFetchCoroutine {
    suspend fun run(scope: CoroutineScope): Triple<ApiResult, ApiResult, ApiResult> {
        val statusLoader = scope.async { CaptainDataLoader.load(0) }
        val requestsLoader = scope.async { CaptainDataLoader.load(1) }
        val activeLoader = scope.async { CaptainDataLoader.load(2) }
        return Triple(statusLoader.await(), requestsLoader.await(), activeLoader.await())
    }
}
