package app.captain

import com.alleno.captain.MainActivity

suspend fun MainActivity.registerPush() {
    // Passes false, so an unchanged token synced within 6h is skipped.
    SessionManager.tokenSyncer.syncFcmToken(applicationContext, false)
}
