/*
 * Runs the captain's home dashboard: it keeps an online toggle, a jetty note, a mixed card list
 * and a status banner in step with data it polls from the network. Once the view exists,
 * onViewCreated starts three loops in the view's lifecycle scope: pollLoop, pollEvents and
 * tickLoop. refreshStatus fills the online flag, active rides and incoming requests, and
 * refreshDashboard fills stats, reputation, prompts, events, schedule and jetty data into fields.
 * Each refresh ends by calling render, which rebuilds the whole list from those fields and submits
 * it to the adapter. Every refresh returns early once binding is null, so results that arrive
 * after onDestroyView are dropped.
 */
package app.captain

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.alleno.captain.LocationService
import com.alleno.captain.MainActivity
import com.alleno.captain.R
import com.alleno.captain.WebActivity
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.firebase.FirebaseApp
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import core.Prefs
import core.AppSupport
import views.CardBinding
import java.util.Locale

class DashboardFragment : Fragment() {
    var binding: CardBinding? = null
    var incomingRequests: List<IncomingRequest> = emptyList()
    var activeRides: List<ActiveRide> = emptyList()
    lateinit var adapter: TripAdapter
    /**
     * Ids of the requests seen in the latest successful fetch; refreshStatus keeps it equal to
     * exactly that set.
     */
    val seenRequestIds = HashSet<Long>()
    /**
     * elapsedRealtime of the last refreshDashboard start, used by pollLoop's 30 s throttle.
     */
    var lastDashboardLoad = 0L
    @JvmField
    var isOnline = false
    @JvmField
    var hasActiveTrip = false
    @JvmField
    var hasTrips = false
    /**
     * Compared before and after a status fetch; a response is applied to isOnline only if this
     * value did not change in between.
     */
    var generation = 0
    /**
     * True only when all three status calls failed with a network error.
     */
    var networkDown = false
    @JvmField
    var isToggling = false
    var suppressToggle = false
    var dayStats: DayStats? = null
    @JvmField
    var jetty: JettyInfo? = null
    var jettyFound = false
    var reputation: Reputation? = null
    var dashLoaded = false
    var alertTestRunning = false
    var scrollPending = false
    var schedule: List<PublishedTrip> = emptyList()
    var payPrompts: List<PayPrompt> = emptyList()
    var ratePrompts: List<RatePrompt> = emptyList()
    var events: List<ActivityEvent> = emptyList()
    /**
     * Booking ids whose rating prompt render must skip, even if the server still returns them.
     */
    val dismissedRatings = HashSet<Long>()
    @JvmField var firstLoad = true
    /**
     * Rendezvous channel, so trySend only succeeds when pollLoop is already waiting in receive;
     * otherwise the signal is dropped.
     */
    val refreshSignal = Channel<Unit>()

    /**
     * Both launchers are registered as property initializers, because registration has to happen
     * before the fragment starts; either result just re-renders so the permission-dependent hints
     * update.
     */
    val notificationPermissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { render() }

    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { render() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.card, container, false)
        // Views are checked in a fixed order, and missingId always holds the id being checked, so
        // the exception names the first required view that is absent.
        var missingId = R.id.status
        val status = ViewBindings.findChildViewById<TextView>(view, R.id.status)
        if (status != null) {
            missingId = R.id.subtitle
            if (ViewBindings.findChildViewById<TextView>(view, R.id.subtitle) != null) {
                missingId = R.id.title
                val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                if (title != null) {
                    missingId = R.id.recycler
                    val recycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler)
                    if (recycler != null) {
                        missingId = R.id.jetty_card
                        val jettyCard = ViewBindings.findChildViewById<LinearLayout>(view, R.id.jetty_card)
                        if (jettyCard != null) {
                            missingId = R.id.jetty_text
                            val jettyText = ViewBindings.findChildViewById<TextView>(view, R.id.jetty_text)
                            if (jettyText != null) {
                                missingId = R.id.toggle
                                val toggle = ViewBindings.findChildViewById<MaterialSwitch>(view, R.id.toggle)
                                if (toggle != null) {
                                    missingId = R.id.hint
                                    val hint = ViewBindings.findChildViewById<TextView>(view, R.id.hint)
                                    if (hint != null) {
                                        val root = view as LinearLayout
                                        val cardBinding = CardBinding()
                                        cardBinding.status = status
                                        cardBinding.title = title
                                        cardBinding.recycler = recycler
                                        cardBinding.jettyCard = jettyCard
                                        cardBinding.jettyText = jettyText
                                        cardBinding.toggle = toggle
                                        cardBinding.hint = hint
                                        binding = cardBinding
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        // Cleared here so that suspended refreshes, which check binding after their fetches, stop
        // instead of touching a destroyed view.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = TripAdapter(this)
        binding!!.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding!!.recycler.adapter = adapter
        binding!!.recycler.itemAnimator = null

        val sp = Prefs.sp
        // Keeps only the first word of the stored name, e.g. " Sea Captain " becomes "Sea"; a
        // missing or blank name falls back to the default title.
        val name = sp.getString("captain_name", null)?.trim()?.split(" ")?.firstOrNull().orEmpty()
        binding!!.title.text = if (name.isBlank()) getString(R.string.dash_title_default) else getString(R.string.dash_title, name)

        binding!!.toggle.setOnCheckedChangeListener(CheckedChangeListener(0, this))
        binding!!.status.setOnClickListener { startActivity(Intent(requireContext(), WebActivity::class.java).putExtra("path", "/captain/onboarding").putExtra("title", getString(R.string.get_verified))) }
        render()
        // The two launched loops and tickLoop run concurrently and are cancelled together when the
        // view lifecycle ends.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { pollLoop() }
            launch { pollEvents(this@DashboardFragment) }
            tickLoop()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Wakes pollLoop early when the fragment is shown again, if it is currently waiting.
        if (!hidden) refreshSignal.trySend(Unit)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Forces the next poll to reload the dashboard regardless of the 30 s throttle.
        firstLoad = true
        refreshSignal.trySend(Unit)
    }

    /**
     * Nothing is fetched while the fragment is hidden, but the loop keeps waking on its timeout so
     * it picks up again after it is shown.
     */
    suspend fun pollLoop() {
        while (true) {
            if (!isHidden) {
                refreshStatus()
                // The dashboard is refreshed at most once per 30 s of elapsed realtime, unless
                // firstLoad forces it after resume.
                if (!networkDown && (firstLoad || SystemClock.elapsedRealtime() - lastDashboardLoad > 30_000)) refreshDashboard()
            }
            // Wait for the next poll, or wake early when a refresh is signalled.
            withTimeoutOrNull(if (networkDown) 10_000L else 5_000L) { refreshSignal.receive() }
        }
    }

    /**
     * Once per second, while requests are pending and the fragment is visible, it rebinds every
     * row with the "tick" payload so the adapter can refresh time-based text without a full
     * rebind.
     */
    suspend fun tickLoop() {
        while (true) {
            delay(1000)
            if (incomingRequests.isNotEmpty() && !isHidden) {
                if (adapter.itemCount > 0) adapter.notifyItemRangeChanged(0, adapter.itemCount, "tick")
            }
        }
    }

    suspend fun refreshStatus() {
        // Read before the suspending fetch so that a generation change during the fetch can be
        // detected afterwards.
        val myGen = generation
        // The three results are status, incoming requests and active trips. Each one is applied
        // only when it succeeded, so a failed call keeps the previous value.
        val (status, requests, activeTrips) = coroutineScope { TripleFetchCoroutine.run(this) }
        binding ?: return
        val statusJson = status.body
        // networkDown is set only when all three status calls fail with a network error. While it
        // is set, pollLoop skips the dashboard refresh and waits 10 s instead of 5 s, and render
        // shows the loading chip.
        networkDown = status.isNetworkError && requests.isNetworkError && activeTrips.isNetworkError
        if (status.isSuccess) {
            val value = statusJson?.opt("status")
            // A toggle in progress owns isOnline; a status fetched while it ran could overwrite
            // the user's choice with stale server state.
            if (!isToggling && myGen == generation) {
                // A plain string or a nested object is accepted. For an object, any of four keys
                // equal to ONLINE, ignoring case, counts as online. Any other shape keeps the
                // current value.
                isOnline = when (value) {
                    is String -> value.equals("ONLINE", ignoreCase = true)
                    is JSONObject -> listOf("availability_status", "status", "availability", "state")
                        .any { value.optString(it).equals("ONLINE", ignoreCase = true) }
                    else -> isOnline
                }
            }
            hasActiveTrip = statusJson?.optBoolean("has_active_trip", false) ?: false
        }
        if (activeTrips.isSuccess) {
            activeRides = Parse.objects(activeTrips.body?.optJSONArray("data")).map { trip ->
                val route = trip.optJSONObject("route")
                val from = route?.optJSONObject("from")
                val to = route?.optJSONObject("to")
                // Each booking defaults to one passenger when passenger_count is absent.
                val tripBookings = Parse.objects(trip.optJSONArray("bookings")).mapTo(ArrayList()) { booking ->
                    RideBooking(
                        booking.optLong("booking_id"),
                        Parse.string(booking, "passenger_name"),
                        booking.optInt("passenger_count", 1),
                        Parse.string(booking, "status"),
                        booking.optBoolean("for_someone_else", false)
                    )
                }
                ActiveRide(
                    trip.optLong("trip_id"),
                    Parse.string(trip, "trip_status"),
                    Parse.string(trip, "pickup_name"),
                    Parse.string(trip, "destination_name"),
                    Parse.string(trip, "boat_name"),
                    Parse.string(trip, "boat_class"),
                    from?.let { Parse.optDoubleOrNull(it, "lat") },
                    from?.let { Parse.optDoubleOrNull(it, "lng") },
                    to?.let { Parse.optDoubleOrNull(it, "lat") },
                    to?.let { Parse.optDoubleOrNull(it, "lng") },
                    tripBookings,
                    trip.optBoolean("can_start", false),
                    trip.optBoolean("can_complete", false),
                    Parse.string(trip, "availability_mode").uppercase(),
                    trip.optInt("capacity", 0)
                )
            }
            // hasTrips follows only the active-trip list and feeds the location-service and banner
            // decisions.
            hasTrips = activeRides.isNotEmpty()
        }
        if (requests.isSuccess) {
            incomingRequests = Parse.requests(requests.body?.optJSONArray("data"))
            // Adding and then retaining leaves exactly the current ids. For example, seen {1,2}
            // with incoming [2,3] becomes {1,2,3}, then {2,3}.
            incomingRequests.forEach { seenRequestIds.add(it.attemptId) }
            seenRequestIds.retainAll(incomingRequests.map { it.attemptId }.toSet())
        }
        // Run after the flags are updated, so the service start or stop uses this poll's online
        // and trip state.
        updateLocationService()
        render()
    }

    suspend fun refreshDashboard() {
        // Both are set before the fetch, so a failed load still waits the full 30 s before the
        // next attempt, unless onResume sets firstLoad again.
        firstLoad = false
        lastDashboardLoad = SystemClock.elapsedRealtime()
        // results holds six responses, read by index below as stats, reputation, payment prompts,
        // rating prompts, events and schedule; jettyResult may be null.
        val (results, jettyResult) = coroutineScope { asyncBatchLoader(this@DashboardFragment) }
        binding ?: return
        if (results[0].isSuccess) {
            val data = results[0].body?.optJSONObject("data")
            // -1 marks a missing available_boats or today_earnings, so render can tell "unknown"
            // apart from zero.
            dayStats = if (data == null) null else DayStats(
                data.optInt("today_trips", 0),
                data.optInt("upcoming_trips", 0),
                data.optInt("total_passengers", 0),
                data.optInt("available_boats", -1),
                if (data.has("today_earnings")) data.optDouble("today_earnings", 0.0) else -1.0
            )
        }
        if (results[1].isSuccess) {
            val data = results[1].body?.optJSONObject("data")
            reputation = if (data == null) null else {
                val show = data.optBoolean("show", false)
                val label = Parse.string(data, "label")
                val count = data.optInt("count", 0)
                val tripCount = data.optInt("trips", 0)
                val badge = data.optJSONObject("badge")
                // A blank badge label is stored as null, so the badge counts as absent.
                val badgeLabel = if (badge == null) null else Parse.string(badge, "label").takeUnless { it.isBlank() }
                Reputation(show, label, count, tripCount, badgeLabel)
            }
        }
        if (results[2].isSuccess) {
            // A blank passenger name is replaced with a generic label for display.
            payPrompts = Parse.objects(results[2].body?.optJSONArray("data")).map { obj ->
                PayPrompt(
                    obj.optLong("booking_id"),
                    Parse.string(obj, "passenger_name").ifBlank { "The passenger" },
                    Parse.string(obj, "route"),
                    obj.optDouble("amount", 0.0),
                    Parse.string(obj, "method"),
                    Parse.string(obj, "status").uppercase(),
                    obj.optBoolean("reported", false),
                    Parse.string(obj, "note")
                )
            }
        }
        if (results[3].isSuccess) {
            ratePrompts = Parse.objects(results[3].body?.optJSONArray("data")).map { obj ->
                val rating = obj.optJSONObject("passenger_rating")
                RatePrompt(
                    obj.optLong("booking_id"),
                    Parse.string(obj, "passenger_name"),
                    Parse.string(obj, "pickup_name") + " \u2192 " + Parse.string(obj, "destination_name"),
                    rating?.let { Parse.string(it, "label") } ?: "",
                    rating?.optInt("count", 0) ?: 0,
                    rating?.optBoolean("show", false) ?: false
                )
            }
        }
        if (results[4].isSuccess) {
            events = Parse.objects(results[4].body?.optJSONArray("events")).map { obj ->
                ActivityEvent(
                    Parse.string(obj, "title"),
                    Parse.string(obj, "detail"),
                    Parse.time(Parse.string(obj, "at")),
                    Parse.optDoubleOrNull(obj, "amount"),
                    obj.optInt("stars", 0)
                )
            }
        }
        if (results[5].isSuccess) {
            schedule = Parse.objects(results[5].body?.optJSONArray("data")).mapNotNull { obj ->
                val type = Parse.string(obj, "trip_type").uppercase()
                val status = Parse.string(obj, "status").uppercase()
                // Only transport trips in an active status are listed.
                if (type.isNotEmpty() && type != "TRANSPORT" || status !in Parse.activeStatuses) null
                else PublishedTrip(
                    obj.optLong("id"),
                    status,
                    Parse.string(obj, "pickup_name"),
                    Parse.string(obj, "destination_name"),
                    Parse.string(obj, "boat_name"),
                    Parse.string(obj, "availability_mode").uppercase(),
                    obj.optInt("capacity", 0),
                    obj.optInt("booked_passengers", 0)
                )
            }
        }
        // Going offline always clears the jetty data, while a failed or missing jetty result keeps
        // the previous values.
        if (!isOnline) {
            jetty = null
            jettyFound = false
        } else if (jettyResult != null && jettyResult.isSuccess) {
            val locJson = jettyResult.body
            jetty = locJson?.optJSONObject("jetty")?.let { obj ->
                val jettyName = Parse.string(obj, "name").trim()
                if (jettyName.isEmpty()) null
                else JettyInfo(jettyName, obj.optInt("distance_meters", 0), obj.optBoolean("within", false))
            }
            jettyFound = locJson?.optBoolean("located", false) ?: false
        }
        // Latches to true once any of the six calls has succeeded; the events and publish cards
        // stay hidden until then.
        if (!dashLoaded) dashLoaded = results.any { it.isSuccess }
        render()
    }

    fun render() {
        val b = binding ?: return
        // An active trip shows the captain as online even if the status flag is off.
        val effective = isOnline || hasActiveTrip
        // suppressToggle is true only while isChecked is set here, so code that reads it during
        // the change callback can tell this update from a user tap.
        suppressToggle = true; b.toggle.isChecked = effective; b.toggle.isEnabled = true; suppressToggle = false
        val color = requireContext().getColor(if (effective) R.color.online else R.color.offline)
        b.toggle.text = getString(if (effective) R.string.dash_online else R.string.dash_offline)
        b.toggle.setTextColor(color); b.toggle.thumbTintList = ColorStateList.valueOf(Color.WHITE)
        b.toggle.trackTintList = ColorStateList.valueOf(color)
        b.toggle.trackDecorationTintList = ColorStateList.valueOf(color)
        // The jetty note only shows while online without an active trip.
        val jettyLabel = if (isOnline && !hasActiveTrip) {
            val j = jetty
            when {
                j != null && j.within -> stripJettySuffix(j.name)
                // The distance is shown in metres below 1000, e.g. 850, and in kilometres with one
                // decimal from 1000 up, e.g. 2500 becomes "2.5", always with a period as
                // separator.
                j != null -> getString(R.string.dash_jetty_outside,
                    stripJettySuffix(j.name),
                    j.distanceMeters.let { if (it < 1000) getString(R.string.dash_dist_m, it) else getString(R.string.dash_dist_km, "%.1f".format(Locale.US, it / 1000.0)) })
                // When no jetty is known, a missing location permission is reported before "no
                // jetty found"; if located is true but no jetty came back, no note is shown.
                !AppSupport.canTrackLocation(requireContext()) -> getString(R.string.dash_jetty_perm)
                !jettyFound -> getString(R.string.dash_jetty_no)
                else -> null
            }
        } else null
        // The hint is hidden during an active trip, and its text follows the raw online flag.
        b.hint.setVisibility(if (hasActiveTrip) android.view.View.GONE else android.view.View.VISIBLE)
        b.hint.text = getString(if (isOnline) R.string.dash_hint_on else R.string.dash_hint_off)
        b.jettyCard.setVisibility(if (jettyLabel != null) android.view.View.VISIBLE else android.view.View.GONE)
        b.jettyText.text = jettyLabel ?: ""
        // The list order is active rides (each paired with its schedule entry of the same trip
        // id), then incoming requests, then scheduled trips that are not already active. An empty
        // state appears only when none of these exist, and the remaining cards are appended after
        // it.
        val displayed = ArrayList<Action>()
        activeRides.forEach { trip -> displayed.add(RideAction(trip, schedule.find { it.tripId == trip.tripId })) }
        incomingRequests.forEach { displayed.add(RequestAction(it)) }
        schedule.forEach { scheduled -> if (activeRides.none { it.tripId == scheduled.tripId }) displayed.add(PublishedTripAction(scheduled)) }
        if (displayed.isEmpty()) {
            val emptyText = if (isOnline) Pair(getString(R.string.dash_listening), getString(R.string.dash_listening_note))
            else Pair(getString(R.string.dash_offline_state), getString(R.string.dash_offline_state_note))
            displayed.add(EmptyState(emptyText.first, emptyText.second))
        }
        // At most two payment or rating prompts are shown inline; a third or later adds a see-all
        // row carrying the full count, e.g. five payment prompts give two cards plus see-all with
        // 5.
        payPrompts.take(2).forEach { displayed.add(PayState(it)) }
        if (payPrompts.size > 2) displayed.add(SeeAllAction("pay", payPrompts.size))
        val visibleRatings = ratePrompts.filter { it.bookingId !in dismissedRatings }
        visibleRatings.take(2).forEach { displayed.add(RateAction(it)) }
        if (visibleRatings.size > 2) displayed.add(SeeAllAction("rate", visibleRatings.size))
        // 0 means alerts were verified in the last 14 days (1,209,600,000 ms), 1 means they were
        // not or there is no context, and 2 means Firebase has no app or its check threw. The
        // alerts card is shown for any state but 0, or while a test runs.
        var alertsState = 2
        val ctx = context
        if (ctx != null) {
            val firebaseReady = try {
                FirebaseApp.getApps(ctx).isNotEmpty()
            } catch (e: Exception) {
                false
            }
            if (firebaseReady) {
                val sp = Prefs.sp
                alertsState = if (System.currentTimeMillis() - sp.getLong("alerts_verified_at", 0) < 14 * 86_400_000L) 0 else 1
            }
        } else {
            alertsState = 1
        }
        if (alertsState != 0 || alertTestRunning) displayed.add(AlertsState(alertsState, alertTestRunning))
        reputation?.let { displayed.add(RepAction(it)) }
        dayStats?.let { displayed.add(StatsAction(it)) }
        if (dashLoaded) displayed.add(ActivityEvents(events))
        // The publish card is flagged only when stats loaded and report exactly zero available
        // boats; -1, meaning unknown, does not flag it.
        if (dashLoaded) displayed.add(PublishAction(dayStats != null && dayStats!!.availableBoats == 0))
        // The scroll runs in the commit callback, so indices refer to the list just submitted.
        adapter.submitList(displayed) { scrollToFirstPrompt() }

        // Banner hints: show the first one that still needs attention; otherwise hide.
        val notifOn = androidx.core.app.NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        // Only one banner is shown, picked by priority: network loading first, then missing
        // location permission while online or with trips, then disabled notifications.
        val hint = when {
            networkDown -> Pair(getString(R.string.dash_insights_loading), R.drawable.bg_chip_waiting)
            (isOnline || hasTrips) && !AppSupport.canTrackLocation(requireContext()) -> Pair(getString(R.string.dash_hint_location), R.drawable.bg_chip)
            !notifOn -> Pair(getString(R.string.dash_hint_notif), R.drawable.bg_chip)
            else -> null
        }
        if (hint == null) b.status.setVisibility(android.view.View.GONE)
        else { b.status.text = hint.first; b.status.setBackgroundResource(hint.second); b.status.setVisibility(android.view.View.VISIBLE) }
    }

    fun scrollToFirstPrompt() {
        // If no prompt is in the list, scrollPending stays set, so a later render can still scroll
        // once a prompt appears.
        if (!scrollPending) return
        val index = adapter.currentList.indexOfFirst { it is PayState || it is RateAction }
        if (index >= 0) {
            binding?.recycler?.smoothScrollToPosition(index)
            scrollPending = false
        }
    }

    fun runBookingAction(booking: PayPrompt, action: String) {
        // The context is taken before launching, so requireContext fails fast here rather than
        // inside the coroutine; the adapter stays busy until the job returns.
        val context = requireContext()
        adapter.setBusy(true)
        viewLifecycleOwner.lifecycleScope.launch {
            PaymentActionJob(this@DashboardFragment, booking.bookingId.toString(), action, context).invoke()
            adapter.setBusy(false)
        }
    }

    /**
     * Same busy pattern as runBookingAction, with messageRes passed on to requestResponder.
     */
    fun runTripAction(request: IncomingRequest, action: String, messageRes: Int) {
        val context = requireContext()
        adapter.setBusy(true)
        viewLifecycleOwner.lifecycleScope.launch {
            requestResponder(request, action, this@DashboardFragment, context, messageRes)
            adapter.setBusy(false)
        }
    }

    fun updateLocationService() {
        val ctx = context ?: return
        // By precedence this reads (offline and no trips) or no location permission; either case
        // stops the service.
        if (!isOnline && !hasTrips || !AppSupport.canTrackLocation(ctx)) {
            ctx.stopService(Intent(ctx, LocationService::class.java))
            return
        }
        val intent = Intent(ctx, LocationService::class.java)
        // From Android 8.0 a service started from the background must be started as a foreground
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ctx.startForegroundService(intent)
        else ctx.startService(intent)
    }

    fun openTripPage(path: String, title: String) {
        // Trip-list paths switch to the trips tab when the host is MainActivity and never open a
        // web page, even when the tab switch can't happen.
        if (path.startsWith("/captain/trips")) { (activity as? MainActivity)?.selectTab("trips"); return }
        startActivity(Intent(requireContext(), WebActivity::class.java).putExtra("path", path).putExtra("title", title))
    }

    fun stripJettySuffix(name: String): String =
        getString(R.string.jetty_suffix, name.trim().replace(Regex("\\s+jetty$", RegexOption.IGNORE_CASE), ""))
}
