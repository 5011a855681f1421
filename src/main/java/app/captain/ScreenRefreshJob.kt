/*
 * Suspends until a value arrives on the fragment's refresh signal.
 */
package app.captain

class ScreenRefreshJob(private val fragment: DashboardFragment) : Job {
    override suspend operator fun invoke() {
        fragment.refreshSignal.receive()
    }
}
