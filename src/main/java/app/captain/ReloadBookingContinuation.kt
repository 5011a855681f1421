package app.captain

/** Runs DashboardFragment.pollLoop for the fragment. */
suspend fun reloadBooking(f: DashboardFragment) = f.pollLoop()
