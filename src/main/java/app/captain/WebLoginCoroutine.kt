/*
 * Loads the captain login page with a WebClient given the continuation; run stays suspended until
 * that client resumes it or the coroutine is cancelled.
 */
package app.captain

import android.webkit.WebView
import kotlinx.coroutines.suspendCancellableCoroutine

internal object WebLoginCoroutine {
    suspend fun run(webView: WebView) {
        suspendCancellableCoroutine<Unit>(
            {
                webView.webViewClient = WebClient(0, it)
                webView.loadUrl(
                    CaptainApi.BASE_URL +
                        "/captain/login"
                )
            },
        )
    }
}
