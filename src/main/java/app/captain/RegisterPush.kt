package app.captain

import com.alleno.captain.MainActivity

suspend fun MainActivity.registerPush() {
    // Passes false, so this sync asks for no notification permission.
    SessionManager.tokenSyncer.syncFcmToken(applicationContext, false)
}
