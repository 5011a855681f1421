/*
 * Fetches jetty data only while the dashboard is online, else returns null.
 */
package app.captain

internal object JettyStatusCoroutine {
    suspend fun run(owner: DashboardFragment): ApiResult? {
        if (!owner.isOnline) return null
        return CaptainApi.requestGet("/api/captain/app/jetty")
    }
}
