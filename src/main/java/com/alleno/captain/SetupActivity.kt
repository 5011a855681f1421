/*
 * Walks the captain through setup one step at a time through goToStep. CONNECT and PREPARE each
 * launch a coroutine kept in stepJob. NOTIFICATIONS and LOCATION either pass on when the
 * permission is already held or show an allow/skip prompt through ask, and DONE opens the main
 * screen. Each step change first cancels the previous coroutine and resets the detail text and
 * buttons. SetupBinding groups the five views found in onCreate, and warmUpWebView lends a
 * temporary web view for the login page, reachable through warmUpView only while it loads.
 */
package com.alleno.captain

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.captain.PermissionResultCallback2
import app.captain.RunActionClickListener
import app.captain.SetupNotificationsRoutine
import app.captain.SetupStep
import app.captain.SetupStepAction
import app.captain.SetupTimeoutJob
import app.captain.WebLoginCoroutine
import com.google.android.material.button.MaterialButton
import core.AppSupport
import kotlinx.coroutines.launch
import web.WebViews

/** The setup screen's views. */
class SetupBinding(
    @JvmField val root: View,
    @JvmField val statusText: TextView,
    @JvmField val detailText: TextView,
    @JvmField val primaryButton: MaterialButton,
    @JvmField val actionButton: MaterialButton,
)

/**
 * Runs after start-up: connect to the server (with a retry screen), warm up the web session, ask
 * for notifications and location, then open the main screen.
 */
class SetupActivity : AppCompatActivity() {
    lateinit var binding: SetupBinding
    /**
     * Registered in field initializers because registerForActivityResult must be called before the
     * activity reaches STARTED.
     */
    @JvmField val notificationLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), PermissionResultCallback2(this, 0)::onActivityResult)
    @JvmField val locationLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionResultCallback2(this, 1)::onActivityResult)

    /** The web view warming up the site's session while PREPARE runs, else null. */
    @JvmField var warmUpView: WebView? = null
    /**
     * The coroutine of the CONNECT or PREPARE step now shown; null on the permission steps and
     * after a step change.
     */
    private var stepJob: kotlinx.coroutines.Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_setup, null, false)
        binding = SetupBinding(root, root.findViewById(R.id.statusText), root.findViewById(R.id.detailText),
            root.findViewById(R.id.primaryButton), root.findViewById(R.id.actionButton))
        setContentView(root)
        AppSupport.applyInsets(root)
        setupCaptain()
    }

    /** Starts (or restarts) the whole setup at CONNECT. */
    fun setupCaptain() {
        goToStep(SetupStep.CONNECT)
    }

    fun goToStep(step: SetupStep) {
        // Once DONE has called finish, later step changes are ignored.
        if (isFinishing) return
        stepJob?.cancel()
        stepJob = null
        // Each step starts from a bare status line; ask shows the detail and buttons again.
        binding.detailText.visibility = View.GONE
        binding.primaryButton.visibility = View.GONE
        binding.actionButton.visibility = View.GONE
        when (step) {
            SetupStep.CONNECT -> {
                binding.statusText.setText(R.string.setup_connecting)
                stepJob = lifecycleScope.launch { SetupTimeoutJob(this@SetupActivity)() }
            }
            SetupStep.PREPARE -> {
                binding.statusText.setText(R.string.setup_preparing)
                stepJob = lifecycleScope.launch { SetupNotificationsRoutine.run(this@SetupActivity) }
            }
            // Below Android 13 posting needs no runtime grant, so this step passes straight to
            // LOCATION. With every grant already present, one call runs NOTIFICATIONS, LOCATION
            // and DONE in turn.
            SetupStep.NOTIFICATIONS ->
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || granted(Manifest.permission.POST_NOTIFICATIONS)) {
                    goToStep(SetupStep.LOCATION)
                } else {
                    ask(R.string.setup_notif_title, R.string.setup_notif_detail, 0, 1)
                }
            SetupStep.LOCATION ->
                if (AppSupport.canTrackLocation(this)) {
                    goToStep(SetupStep.DONE)
                } else {
                    ask(R.string.setup_location_title, R.string.setup_location_detail, 2, 3)
                }
            SetupStep.DONE -> {
                // CLEAR_TASK makes the main screen the task's root, so Back cannot return to
                // setup. apply_only is passed through from the intent that opened this screen.
                startActivity(Intent(this, MainActivity::class.java)
                    .putExtra("apply_only", intent.getBooleanExtra("apply_only", false))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            }
        }
    }

    /** Shows a permission step: the primary button runs [allow], the other one [skip]. */
    private fun ask(title: Int, detail: Int, allow: Int, skip: Int) {
        binding.statusText.setText(title)
        binding.detailText.setText(detail)
        binding.detailText.visibility = View.VISIBLE
        binding.primaryButton.setText(R.string.setup_allow)
        binding.primaryButton.visibility = View.VISIBLE
        // The action codes come from goToStep: 0 and 1 for notifications, 2 and 3 for location.
        binding.primaryButton.setOnClickListener(RunActionClickListener(SetupStepAction(this, allow), 0))
        binding.actionButton.setText(R.string.setup_skip)
        binding.actionButton.visibility = View.VISIBLE
        binding.actionButton.setOnClickListener(RunActionClickListener(SetupStepAction(this, skip), 1))
    }

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    companion object {
        /** Loads the site's login page in a background web view and returns once it has loaded or failed. */
        @JvmStatic
        suspend fun warmUpWebView(activity: SetupActivity) {
            val webView = WebView(activity)
            WebViews.configure(webView)
            activity.warmUpView = webView
            // The finally runs on success, failure or cancellation, and it clears warmUpView
            // before destroying the view, so the field never points at a destroyed WebView.
            try {
                WebLoginCoroutine.run(webView)
            } finally {
                activity.warmUpView = null
                webView.destroy()
            }
        }
    }
}
