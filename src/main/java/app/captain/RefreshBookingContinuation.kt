package app.captain

/** Runs DashboardFragment.tickLoop for the fragment. */
suspend fun tickLoop(f: DashboardFragment) = f.tickLoop()
