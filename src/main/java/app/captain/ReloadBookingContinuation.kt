package app.captain

/** Runs DashboardFragment.pollLoop for the fragment. */
suspend fun pollLoop(fragment: DashboardFragment) = fragment.pollLoop()
