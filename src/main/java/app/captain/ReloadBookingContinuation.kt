package app.captain

/** Runs DashboardFragment.pollLoop for the fragment. */
suspend fun pollLoop(f: DashboardFragment) = f.pollLoop()
