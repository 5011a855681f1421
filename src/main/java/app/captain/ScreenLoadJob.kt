/*
 * Waits until the fragment is started, then marks a first load and signals the dashboard to
 * refresh.
 */
package app.captain

import androidx.lifecycle.whenStarted

class ScreenLoadJob(private val fragment: DashboardFragment) : Job {
    override suspend operator fun invoke() {
        fragment.lifecycle.whenStarted {
            fragment.firstLoad = true; fragment.refreshSignal.trySend(Unit)
        }
    }
}
