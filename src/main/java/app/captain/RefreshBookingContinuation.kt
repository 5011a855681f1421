package app.captain

/** Runs DashboardFragment.refreshBooking for the fragment. */
suspend fun refreshBooking(f: DashboardFragment) = f.tickLoop()
