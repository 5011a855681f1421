/*
 * Wraps HTTP calls to the captain server in one shared object. fetchSession reads the session
 * endpoint, caches the CSRF token it returns and maps the reply to SessionInfo. request sends GET
 * or POST calls and attaches that cached token to every POST. The token is fetched before the
 * first POST and cleared on a 419 status, so the loop in request fetches it again and resends
 * once. Network calls run on Dispatchers.IO through NetworkRequestCall.
 */
package app.captain

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Captain API client. */
object CaptainApi {
    /**
     * Server root URL, from the captain.base_url system property.
     */
    @JvmField val BASE_URL: String = System.getProperty("captain.base_url", "https://captain.example")
    @JvmField val httpClient: Lazy<OkHttpClient> = lazy(HttpClientFactory())
    /**
     * Volatile so a token written by one coroutine is seen by requests running on other threads.
     */
    @JvmField @Volatile var csrfToken: String? = null

    @Volatile @JvmField var serverClockOffset = 0L

    /** Fetch current session info. */
    suspend fun fetchSession(): SessionInfo? {
        val req = Request.Builder().url("$BASE_URL/api/captain/app/session").get().build()
        val resp = withContext(Dispatchers.IO) { NetworkRequestCall(req).execute() }

        // A transport error, a missing body, or a false or absent success flag all yield null.
        if (resp.errorKind != null || resp.body == null) return null
        if (!resp.body.optBoolean("success", false)) return null

        val csrf = resp.body.optString("csrf_token")
        // A blank token leaves the previously cached one in place.
        if (csrf.isNotBlank()) csrfToken = csrf

        val captain = resp.body.optJSONObject("captain")
        val isAuth = resp.body.optBoolean("authenticated", false)
        // A missing captain object or a blank status falls back to APPROVED.
        val captainStatus = captain?.optString("approval_status")?.ifBlank { null } ?: "APPROVED"

        return SessionInfo(captain?.optString("name") ?: "", captainStatus, isAuth)
    }

    /** GET request. */
    suspend fun requestGet(path: String): ApiResult = request(path, false, emptyList(), null)

    /** Core request method with CSRF handling and 419 retry. */
    suspend fun request(path: String, post: Boolean,
        formFields: List<Pair<String, String>> = emptyList(), jsonBody: JSONObject? = null): ApiResult {

        var retryCount = 0
        while (true) {
            var usedCsrf: String? = null

            if (post) {
                // Ensure session first to get CSRF
                if (csrfToken == null) fetchSession()
                usedCsrf = csrfToken
                // If the session fetch still gives no token, this returns status 0 with a NETWORK
                // error and sends nothing.
                if (usedCsrf == null) return ApiResult(0, null, ErrorKind.NETWORK)
            }

            // Adds a leading slash when it is missing, so api/x and /api/x both give
            // BASE_URL/api/x.
            val url = "$BASE_URL${if (path.startsWith("/")) path else "/$path"}"
            val reqBuilder = Request.Builder().url(url)

            when {
                !post -> reqBuilder.get()
                jsonBody != null -> {
                    val body = jsonBody.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
                    reqBuilder.post(body)
                    reqBuilder.header("X-CSRF-Token", usedCsrf!!)  // Safe: post=true guarantees usedCsrf != null
                }
                else -> {
                    val body = formFields.fold(FormBody.Builder()) { b, (k, v) -> b.add(k, v) }.build()
                    reqBuilder.post(body)
                    reqBuilder.header("X-CSRF-Token", usedCsrf!!)
                }
            }

            val req = reqBuilder.build()
            val call = NetworkRequestCall(req)
            val result = withContext(Dispatchers.IO) { call.execute() }

            // 419 expired — retry once after session refresh
            if (result.statusCode == 419 && retryCount == 0) {
                // Clearing the token makes the next pass call fetchSession before resending. A
                // second 419 is returned as is because retryCount is then 1.
                csrfToken = null
                retryCount++
                continue
            }

            return result
        }
    }
}
