package app.captain

import android.content.Context
import android.content.Intent
import android.os.Build
import android.webkit.CookieManager
import com.alleno.captain.LocationService
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import org.json.JSONObject

/**
 * Bridges the WebView CookieManager and OkHttp, so web pages and API calls share one cookie store.
 * Cookies live in the CookieManager singleton, so both companion instances see the same cookies.
 */
class SessionManager : CookieJar {
    private val sp get() = core.Prefs.sp!!

    companion object {
        val cookieJar = SessionManager()
        val tokenSyncer = SessionManager()
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Cookie Bridge – CookieManager ↔ OkHttp CookieJar
    // ══════════════════════════════════════════════════════════════════════════

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // Lookup is by the request URL, so https requests get the Secure cookies too. A
        // null result means nothing is stored.
        val cookieStr = CookieManager.getInstance().getCookie(url.toString()) ?: return emptyList()
        val results = mutableListOf<Cookie>()
        // CookieManager returns "a=1; b=2". Each pair is re-parsed against the request URL, and
        // pairs that fail to parse are dropped.
        cookieStr.split(";").forEach { pair ->
            Cookie.parse(url, pair.trim())?.let { results += it }
        }
        return results
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val cm = CookieManager.getInstance()
        val urlString = url.toString()
        for (cookie in cookies) cm.setCookie(urlString, cookie.toString())
        // Writes cookies to persistent storage so the session survives a process restart.
        cm.flush()
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Logout – delete FCM token on the server, GET /captain/logout, stop location service
    // ══════════════════════════════════════════════════════════════════════════

    suspend fun logout(context: Context): Boolean {
        // Clear synced token
        sp.edit().putString("fcm_synced_token", null).apply()

        // Delete FCM token on the server
        val token = sp.getString("fcm_token", null)
        // Runs before the session logout, while the session cookie is still valid. Its result is
        // ignored.
        if (token != null) {
            val deleteBody = JSONObject().put("token", token)
            CaptainApi.request("/api/captain/app/fcm-token/delete", true, emptyList(), deleteBody)
        }

        // Session logout
        val r = CaptainApi.requestGet("/captain/logout")
        // On a network error the location service keeps running and local state stays. The synced
        // token was already cleared, so the next sync posts again.
        if (r.isNetworkError) return false

        context.stopService(Intent(context, LocationService::class.java))
        CaptainApi.csrfToken = null
        sp.edit().putBoolean("was_logged_in", false).apply()
        sp.edit().putString("captain_name", null).apply()
        sp.edit().putString("fcm_synced_token", null).apply()
        return true
    }

    // ══════════════════════════════════════════════════════════════════════════
    // FCM Token Sync – register device token for CAPTAIN role
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * Sync FCM token to the server. Skips the POST if the token is unchanged and was synced
     * less than 6h ago, unless [force] is set.
     */
    suspend fun syncFcmToken(context: Context, force: Boolean = false): ApiResult? {
        // FCM requires a live Firebase app — skip entirely if Firebase isn't initialized
        val firebaseReady = try {
            // Any failure while checking is treated as "not initialized".
            FirebaseApp.getApps(context).isNotEmpty()
        } catch (_: Exception) {
            false
        }
        if (!firebaseReady) return null
        // A failed or throwing token fetch yields null, which falls back to the last cached token.
        val token = suspendCancellableCoroutine<String?> { cont ->
            try {
                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    cont.resume(if (task.isSuccessful) task.result else null)
                }
            } catch (_: Exception) {
                // Resuming an already resumed continuation throws, hence the guard.
                if (cont.isActive) cont.resume(null)
            }
        } ?: sp.getString("fcm_token", null)
        if (token == null) return null
        sp.edit().putString("fcm_token", token).apply()

        // Skip if already synced this token AND synced recently (< 6h ago)
        val now = System.currentTimeMillis()
        // The window is 6 × 60 × 60 × 1000 = 21,600,000 ms. A missing timestamp reads as 0, so it
        // never counts as recent.
        val syncedRecently = now - sp.getLong("fcm_synced_at", 0L) < 6 * 60 * 60 * 1000L
        if (!force && token == sp.getString("fcm_synced_token", null) && syncedRecently) return null

        val body = JSONObject()
            .put("token", token)
            .put("device_label", Build.MANUFACTURER + " " + Build.MODEL)
            .put("app_version", "1.0.0")
        val r = CaptainApi.request("/api/captain/app/fcm-token", true, emptyList(), body)
        // The token is recorded only on success, so failed posts are retried on the next call.
        if (r.isSuccess) {
            sp.edit().putString("fcm_synced_token", token).apply()
            sp.edit().putLong("fcm_synced_at", System.currentTimeMillis()).apply()
        }
        return r
    }
}
