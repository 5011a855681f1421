/*
 * Maps a numeric slot to one fixed captain API GET request, so callers can fetch a screen's data
 * by index; fetch returns the session directly.
 */
package app.captain

object CaptainDataLoader {
    suspend fun load(idx: Int): ApiResult {
        return when (idx) {
            0 -> CaptainApi.requestGet("/api/captain/status")
            1 -> CaptainApi.requestGet("/api/captain/requests")
            2 -> CaptainApi.requestGet("/api/captain/active-ride")
            3 -> CaptainApi.requestGet("/api/captain/dashboard-stats")
            4 -> CaptainApi.requestGet("/api/captain/reputation")
            5 -> CaptainApi.requestGet("/api/captain/payments/pending")
            6 -> CaptainApi.requestGet("/api/captain/ratings/pending")
            7 -> CaptainApi.requestGet("/api/captain/activity?limit=3")
            8 -> CaptainApi.requestGet("/api/captain/trips?type=TRANSPORT")
            // Slot 9 and any index outside 0 to 9, such as -1 or 12, both request the session
            // endpoint.
            9 -> CaptainApi.requestGet("/api/captain/app/session")
            else -> CaptainApi.requestGet("/api/captain/app/session")
        }
    }

    /** The session, or null when the server cannot be reached or refuses. */
    suspend fun fetch(): SessionInfo? = CaptainApi.fetchSession()
}
