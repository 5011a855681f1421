package app.captain

/** Runs DashboardFragment.tickLoop for the fragment. */
suspend fun tickLoop(fragment: DashboardFragment) = fragment.tickLoop()
