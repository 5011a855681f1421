package app.captain

import com.alleno.captain.SplashActivity
import kotlinx.coroutines.CoroutineScope

internal class SplashCoroutine(private val activity: SplashActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The scope is ignored; all work is delegated to continueStartup.
        SplashActivity.continueStartup(activity)
    }
}
