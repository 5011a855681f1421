package com.alleno.captain

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.captain.CaptainApi
import app.captain.SessionExpiry
import app.captain.SplashCoroutine
import core.Prefs
import kotlinx.coroutines.launch

/** The launcher screen: decides where the app starts. It shows no layout of its own. */
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch(block = SplashCoroutine(this))
    }

    companion object {
        /**
         * Not signed in: login. Signed in but the server says the session is gone: login with the
         * session-expired notice. Otherwise setup, in apply-only mode for a captain not yet
         * approved (no answer from the server counts as approved, as at sign-in).
         */
        @JvmStatic
        suspend fun continueStartup(activity: SplashActivity) {
            if (!Prefs.sp.getBoolean("was_logged_in", false)) {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                activity.finish()
                return
            }
            val session = CaptainApi.fetchSession()
            if (session != null && !session.authenticated) {
                SessionExpiry.handle(activity)
                return
            }
            val approved = session == null || session.approvalStatus.equals("APPROVED", ignoreCase = true)
            activity.startActivity(Intent(activity, SetupActivity::class.java).putExtra("apply_only", !approved))
            activity.finish()
        }
    }
}
