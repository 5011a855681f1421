/*
 * Feeds a RecyclerView list of Action items by mapping each Action subtype to a view type,
 * inflating one layout per type and filling it from the item. onCreateViewHolder looks up each
 * required child view by id, throws with the name of the first one that is absent, and otherwise
 * wraps the views in a binding held by a holder. The full bind casts the holder to the class built
 * for the item's type and sets texts, visibility, map overlays and click listeners. Each listener
 * is built from the adapter or the holder, the item's data and a small integer index. The shared
 * busy flag disables action buttons. setBusy sets it and notifies every row with a payload, so the
 * payload overload refreshes only enabled states and does not rebuild the cards.
 */
package app.captain

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alleno.captain.R
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBindings
import cards.CardBinding
import clicks.ClickAction
import com.google.android.material.button.MaterialButton
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import views.BindingViews
import org.osmdroid.views.MapView
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline
import panels.StatsPanelBinding
import handles.HandleBinding
import tasks.FitBoundsRunnable
import cards.TripCardBinding
import cards.MapCardBinding
import cards.RateCardBinding
import views.TripRowBinding
import cards.RequestCardBinding
import rows.CardRowBinding

/**
 * DiffCallback(1) is cast to an item callback for Action, so ListAdapter's list diffs and the
 * change payloads it dispatches come from that callback.
 */
class TripAdapter(@JvmField val fragment: DashboardFragment) : ListAdapter<Action, RecyclerView.ViewHolder>(DiffCallback(1) as DiffUtil.ItemCallback<Action>) {
    /**
     * Read during binding to disable action buttons while it is true. Writing the field directly
     * changes nothing on screen until the rows are rebound; setBusy writes it and also requests
     * that refresh.
     */
    @JvmField var busy = false
    /**
     * Keyed by the id a SeatSelectionHolder stores in bookingId. A missing key reads as zero.
     */
    @JvmField val selectedStars = HashMap<Long, Int>()

    /**
     * Any other Action subtype throws in the else branch, so each needs a number here. Each number must
     * match a branch in onCreateViewHolder. PublishAction (10) has no branch of its own and is
     * built by the else branch there.
     */
    override fun getItemViewType(pos: Int): Int = when(currentList[pos]) {
        is RequestAction -> 0; is RideAction -> 1; is EmptyState -> 2; is PayState-> 3; is RateAction -> 4
        is SeeAllAction -> 5; is AlertsState -> 6; is RepAction -> 7; is StatsAction -> 8; is ActivityEvents -> 9
        is PublishAction -> 10; is PublishedTripAction -> 11
        else -> throw IllegalStateException()
    }

    // Each layout is checked view by view; the first missing id is reported
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        // One inflater built from the parent's context serves every branch. Layouts are inflated
        // with attachToRoot false because RecyclerView attaches the holder views itself.
        val inf = LayoutInflater.from(parent.context)
        // Each branch must build the holder class that onBindViewHolder casts to for the matching
        // item, or that cast fails at bind time. Every branch except type 5 casts the inflated
        // root to LinearLayout, so those layouts need a LinearLayout root.
        return when (type) {
            0 -> {
                val view = inf.inflate(R.layout.item_request, parent, false)
                // missingId always holds the id currently being searched. A failed lookup leaves
                // the run block through return@run with that id still set, so the exception names
                // it. When every lookup succeeds, the return inside run exits the method and the
                // throw is never reached. The same pattern repeats in the other branches.
                var missingId = R.id.btn_accept
                run {
                    val button = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@run
                    missingId = R.id.btn_decline
                    val button1 = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@run
                    missingId = R.id.req_details
                    val view1 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.req_fare
                    val view2 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.req_route
                    val view3 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.req_timer
                    val view4 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    // The binding takes its views as positional arguments. Swapping two lookups of
                    // the same view type would still compile but would wire the wrong views.
                    return IncomingRequestHolder(this, RequestCardBinding(view as LinearLayout, button, button1, view1, view2, view3, view4))
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            1 -> {
                val view = inf.inflate(R.layout.item_ride, parent, false)
                var missingId = R.id.btn_complete
                run {
                    val button = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@run
                    missingId = R.id.btn_start
                    val button1 = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@run
                    missingId = R.id.ride_bookings
                    val layout = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
                    missingId = R.id.ride_detail
                    val view1 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.ride_hint
                    val view2 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.ride_map
                    val view3 = ViewBindings.findChildViewById<MapView>(view, missingId) ?: return@run
                    missingId = R.id.ride_map_box
                    val layout1 = ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: return@run
                    missingId = R.id.ride_route
                    val view4 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.ride_seats
                    val view5 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.ride_title
                    val view6 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    // The MapView lives in the binding and is reused across binds. The full bind
                    // uses the holder's mapKey to decide whether its overlays need redrawing.
                    return MapHolder(this, MapCardBinding(view as LinearLayout, button, button1, layout, view1, view2, view3, layout1, view4, view5, view6))
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            2 -> {
                val view = inf.inflate(R.layout.item_empty, parent, false)
                var missingId = R.id.empty_icon
                run {
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.empty_text
                    val view1 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.empty_title
                    val view2 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    return ViewHolderWithHandle(HandleBinding(view as LinearLayout, view1, view2))
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            3 -> {
                val view = inf.inflate(R.layout.item_pay, parent, false)
                var missingId = R.id.btn_pay_no
                run {
                    val button = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@run
                    missingId = R.id.btn_pay_report
                    val button1 = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@run
                    missingId = R.id.btn_pay_yes
                    val button2 = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@run
                    missingId = R.id.pay_line1
                    val view1 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.pay_line2
                    val view2 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.pay_line3
                    val view3 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    return ViewHolderWithItem(this, CardBinding(view as LinearLayout, button, button1, button2, view1, view2, view3))
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            4 -> {
                val view = inf.inflate(R.layout.item_rate, parent, false)
                var missingId = R.id.btn_rate_send
                run {
                    val button = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@run
                    missingId = R.id.btn_rate_skip
                    val button1 = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@run
                    missingId = R.id.rate_passenger
                    val view1 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.rate_route
                    val view2 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.star_1
                    val view3 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.star_2
                    val view4 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.star_3
                    val view5 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.star_4
                    val view6 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.star_5
                    val view7 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    // The star views go in as star_1 through star_5. The rate bind hands star1 to
                    // star5 the indices 0 to 4, so these two orders together fix which view gets
                    // which index.
                    return SeatSelectionHolder(this, RateCardBinding(view as LinearLayout, button, button1, view1, view2, view3, view4, view5, view6, view7))
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            // The see-all layout's root is used as the label itself, so it must be a TextView. Any
            // other root fails here with a ClassCastException instead of the missing-id error.
            5 -> TextHolder(this, inf.inflate(R.layout.item_see_all, parent, false) as TextView)
            6 -> {
                val view = inf.inflate(R.layout.item_alerts, parent, false)
                var missingId = R.id.alerts_label
                run {
                    val view1 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.alerts_sub
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.btn_alerts_test
                    val button = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@run
                    // Only the label and the test button are kept. The alerts bind also sets the
                    // background on the root.
                    return ViewHolderWithBinding2(this, rows.TripRowBinding(view as LinearLayout, view1, button))
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            7 -> {
                val view = inf.inflate(R.layout.item_rep, parent, false)
                var missingId = R.id.rep_badge
                run {
                    val view1 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.rep_rating
                    val view2 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.rep_trips
                    val view3 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.rep_stars
                    val layout = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
                    // The stars row is taken as a LinearLayout. The rep bind later reads its first
                    // five children as ImageViews.
                    return StatsCardHolder(StatsPanelBinding(view as LinearLayout, view1, view2, view3, layout))
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            8 -> {
                val view = inf.inflate(R.layout.item_stats, parent, false)
                var missingId = R.id.day_cell1
                run {
                    val layout = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
                    missingId = R.id.day_cell2
                    val layout1 = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
                    missingId = R.id.day_cell3
                    val layout2 = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
                    missingId = R.id.stats_1
                    val view1 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.stats_2
                    val view2 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.stats_3
                    val view3 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    // The day cells and stats texts go in positionally. The stats bind attaches
                    // click indices 1, 2 and 0 to dayCell1, dayCell2 and dayCell3.
                    return CardHolder(this, CardRowBinding(view as LinearLayout, layout, layout1, layout2, view1, view2, view3))
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            9 -> {
                val view = inf.inflate(R.layout.item_activity, parent, false)
                var missingId = R.id.act_empty
                run {
                    val view1 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.act_list
                    val layout = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
                    missingId = R.id.btn_activity_all
                    val button = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@run
                    // BindingViews holds its views in slots: first is the root, second the empty
                    // text, third the row container and fourth the see-all button. The activity
                    // bind casts each slot back by this exact assignment, so changing it breaks
                    // there at runtime.
                    return ViewHolderWithBinding(this, BindingViews().apply { first = view as LinearLayout; second = view1; third = layout; fourth = button })
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            11 -> {
                val view = inf.inflate(R.layout.item_published, parent, false)
                var missingId = R.id.btn_pub_cancel
                run {
                    val button = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@run
                    missingId = R.id.btn_pub_share
                    val button1 = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@run
                    missingId = R.id.pub_head
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.pub_meta
                    val view1 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.pub_route
                    val view2 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.pub_seats
                    val view3 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = R.id.pub_status
                    val view4 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    // PublishedTripHolder also carries canCancel. It is set only during a full
                    // bind and is read by the payload path.
                    return PublishedTripHolder(this, TripRowBinding(view as LinearLayout, button, button1, view1, view2, view3, view4))
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            else -> {
                // Reached for type 10 and for any number without its own branch, all of which get
                // the publish card. getItemViewType throws for unknown items, so the types
                // RecyclerView passes in that reach this branch come from PublishAction.
                val view = inf.inflate(R.layout.item_publish, parent, false)
                var missingId = R.id.btn_publish
                run {
                    val button = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@run
                    missingId = R.id.publish_label
                    val view1 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    return TripCardHolder(this, TripCardBinding(view as LinearLayout, button, view1))
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
        }
    }

    /**
     * Full bind. The holder is cast to the class onCreateViewHolder built for this item's type, so
     * the two mappings must agree or a ClassCastException follows. Views are set on every bind
     * because holders are recycled, and any value left unset would keep the previous item's
     * content.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        when (val item = currentList[pos]) {
            is RequestAction -> (holder as IncomingRequestHolder).bind(item.request, true)
            is RideAction -> {
                with(holder as MapHolder) {
                    val b=binding; val ride=item.ride; val info=item.info; val ctx=b.root.context
                    // canStart and canComplete decide both the button visibility and the hint at
                    // the end of this bind.
                    val start=ride.canStart; val complete=ride.canComplete; val booked=ride.bookings
                    // tripStatus is upper-cased before matching, so "boarding" and "BOARDING" both
                    // pick the boarding label; any other status gets the generic label. The whole
                    // title, status included, is then upper-cased.
                    b.titleView.text = "${ctx.getString(R.string.ride_card_title)} · ${when(ride.tripStatus.uppercase()){"IN_PROGRESS"->ctx.getString(R.string.status_trip_running);"BOARDING"->ctx.getString(R.string.status_boarding);else->ctx.getString(R.string.ride_status_other)}}".uppercase()
                    // Both ends go through stripJetty, so a trailing word "jetty" is dropped from
                    // each name before the arrow is added.
                    b.routeView.text = "${stripJetty(adapter, ride.pickup)} → ${stripJetty(adapter, ride.destination)}"
                    // The ride's own mode is used when it isn't blank, otherwise the info's mode,
                    // otherwise nothing. A blank result skips modeLabel, so a missing mode adds no
                    // "other" label.
                    val mode = ride.mode.ifBlank { info?.mode.orEmpty() }.takeIf{it.isNotBlank()}?.let{modeLabel(adapter,ctx,it)}
                    b.detailView.text = listOfNotNull(mode, ride.boatName.takeIf{it.isNotBlank()}).joinToString(" · ")
                    // When mode and boat name are both absent, the joined text is empty and the
                    // detail line is hidden. With only one of them present, no separator appears.
                    b.detailView.visibility = if (b.detailView.text.isNullOrBlank()) View.GONE else View.VISIBLE
                    // total counts all passengers. onBoard counts only bookings whose status passes
                    // isBoarded. For example, bookings of 2 (BOARDED) and 3 (PENDING) give total 5
                    // and onBoard 2.
                    val total = booked.sumOf{it.passengers}
                    val onBoard = booked.filter{isBoarded(adapter,it.status)}.sumOf{it.passengers}
                    // Capacity comes from the ride when positive, else from info, else 0. With cap
                    // 12 and total 5 the line uses ride_seats_of with 5 and 12. With cap 0 it
                    // falls back to a passenger-count plural.
                    val cap = ride.capacity.takeIf{it>0} ?: info?.capacity ?: 0
                    val seats = if(cap>0) ctx.getString(R.string.ride_seats_of,total,cap) else ctx.resources.getQuantityString(R.plurals.ride_passengers,total,total)
                    // The on-board suffix is added only when at least one boarded passenger
                    // exists.
                    b.seatsView.text = if(onBoard>0) "$seats · ${ctx.getString(R.string.ride_on_board,onBoard)}" else seats
                    // Route map between pickup and destination, redrawn only when the points change
                    val pickupLat=ride.pickupLat; val destLng=ride.destLng; val pickupLng=ride.pickupLng
                    // Each end needs both its latitude and its longitude. A missing coordinate on
                    // either end hides the map box and clears mapKey, so the next complete pair is
                    // drawn fresh.
                    val p0 = if(pickupLat!=null&&pickupLng!=null) GeoPoint(pickupLat,pickupLng) else null
                    val destLat=ride.destLat
                    val p1 = if(destLat!=null&&destLng!=null) GeoPoint(destLat,destLng) else null
                    if(p0!=null&&p1!=null){
                        b.mapContainer.visibility=View.VISIBLE
                        // The key joins the trip id and both points, e.g. "7:1.0,2.0:3.0,4.0" for
                        // trip 7. Rebinding the same trip with the same points skips clearing,
                        // redrawing and refitting. Any change of trip or points redraws.
                        val key="${ride.tripId}:${p0.latitude},${p0.longitude}:${p1.latitude},${p1.longitude}"
                        // Overlays are cleared before anything is added because the MapView is
                        // reused across trips; otherwise earlier lines and markers would stay on
                        // the map.
                        if(key!=mapKey){ mapKey=key; val mv=b.map; mv.overlays.clear()
                            // A straight two-point polyline joins pickup and destination, drawn 10
                            // pixels wide in the map_route colour.
                            val line=Polyline(); line.setPoints(listOf(p0,p1))
                            line.outlinePaint.color=mv.context.getColor(R.color.map_route)
                            line.outlinePaint.strokeWidth=10.0f
                            mv.overlays.add(line)
                            // One marker is placed at each end, anchored at its bottom centre so
                            // the icon's base sits on the point, and each has its info window set
                            // to null.
                            for(point in listOf(p0,p1)){
                                val marker=Marker(mv)
                                marker.position=point
                                marker.setAnchor(Marker.ANCHOR_CENTER,Marker.ANCHOR_BOTTOM); marker.setInfoWindow(null)
                                mv.overlays.add(marker)
                            }
                            // Bounds fitting is queued through post after the overlays are added,
                            // instead of running inline.
                            mv.post(FitBoundsRunnable(p0,p1,mv,3))
                        }
                    } else { b.mapContainer.visibility=View.GONE; mapKey=null }
                    // Booking rows are rebuilt on each full bind. The container is emptied first
                    // so a recycled card doesn't keep the previous ride's rows.
                    b.bookingsList.removeAllViews()
                    val inf = LayoutInflater.from(ctx)
                    // Each booking inflates its own row, checks its four ids as onCreateViewHolder
                    // does, fills the row and appends it. return@forEach moves on to the next
                    // booking once the row is added, so the throw runs only when an id is missing.
                    booked.forEach { bk ->
                        val r=inf.inflate(R.layout.item_booking,b.bookingsList,false)
                        var missingId=R.id.booking_call
                        run {
                            val callButton=ViewBindings.findChildViewById<MaterialButton>(r,missingId) ?: return@run
                            missingId=R.id.booking_chat
                            val chatButton=ViewBindings.findChildViewById<MaterialButton>(r,missingId) ?: return@run
                            missingId=R.id.booking_info
                            val statusView=ViewBindings.findChildViewById<TextView>(r,missingId) ?: return@run
                            missingId=R.id.booking_name
                            val nameView=ViewBindings.findChildViewById<TextView>(r,missingId) ?: return@run
                            // A booking made for someone else shows the passenger name followed by
                            // the booking_for_someone text in brackets.
                            nameView.text = if(bk.forSomeoneElse) "${bk.passengerName} (${ctx.getString(R.string.booking_for_someone)})" else bk.passengerName
                            val boarded=isBoarded(adapter,bk.status)
                            // The status line combines a passenger-count plural with the boarded
                            // or not-boarded label chosen by isBoarded.
                            statusView.text = ctx.getString(R.string.booking_status_line,ctx.resources.getQuantityString(R.plurals.booking_passengers,bk.passengers,bk.passengers),ctx.getString(if(boarded)R.string.booking_boarded else R.string.booking_not_boarded))
                            // Both buttons share ChatClickListener, with index 0 for the call
                            // button and 1 for the chat button.
                            callButton.setOnClickListener(ChatClickListener(adapter,bk,0))
                            chatButton.setOnClickListener(ChatClickListener(adapter,bk,1))
                            b.bookingsList.addView(r as LinearLayout)
                            return@forEach
                        }
                        throw NullPointerException("Missing required view with ID: " + r.resources.getResourceName(missingId))
                    }
                    b.startButton.visibility=if(start) View.VISIBLE else View.GONE; b.completeButton.visibility=if(complete) View.VISIBLE else View.GONE
                    // Listeners are attached even to hidden buttons. Index 0 goes to start and
                    // index 1 to complete.
                    b.startButton.setOnClickListener(RideInfoClickListener(adapter,ride,0)); b.completeButton.setOnClickListener(RideInfoClickListener(adapter,ride,1))
                    // The hint shows the complete text whenever completing is allowed, otherwise
                    // the start text. It is hidden only when neither action is allowed.
                    b.hintView.text=ctx.getString(if(complete)R.string.ride_hint_complete else R.string.ride_hint_start); b.hintView.visibility=if(!start&&!complete) View.GONE else View.VISIBLE
                    // Both ride buttons are disabled while busy. The payload path repeats only
                    // this step.
                    val enabled=!adapter.busy; b.completeButton.isEnabled=enabled; b.startButton.isEnabled=enabled
                }
            }
            is EmptyState -> with(holder as ViewHolderWithHandle){binding.titleView.text=item.title; binding.textView.text=item.text}
            is PayState -> with(holder as ViewHolderWithItem){val pay=item.pay; val paid=pay.reported; val root=binding.root
                val notPaidButton=binding.notPaidButton; val reportButton=binding.reportButton; val paidButton=binding.paidButton; val ctx=root.context
                binding.headerView.text=ctx.getString(R.string.pay_header)
                binding.labelView.text=ctx.getString(R.string.pay_label,pay.passenger)
                // The method is lower-cased and its first letter title-cased, so "CASH" becomes
                // "Cash". An empty or whitespace-only method shows an em dash instead.
                var method=pay.method.lowercase(Locale.ROOT)
                if(method.length>0) method=method[0].titlecaseChar().toString()+method.substring(1)
                binding.bodyView.text=ctx.getString(R.string.pay_body,pay.route,if(method.isNotBlank()) method else "\u2014")
                // The amount is formatted in Locale.US with grouping and no decimals whatever the
                // device locale, so 1500.0 becomes "KSh 1,500".
                paidButton.text=ctx.getString(R.string.pay_paid,String.format(Locale.US,"KSh %,.0f",pay.amount))
                // paid here is pay.reported. Once the payment is reported, the report button shows
                // the reported label instead of the cash-received one.
                reportButton.text=ctx.getString(if(paid)R.string.pay_reported else R.string.pay_cash_received)
                // The report button is disabled once paid, whatever busy says.
                reportButton.isEnabled=!paid&&!adapter.busy
                // The three buttons share ClickHandler, with index 0 for paid, 1 for not paid and
                // 2 for report.
                paidButton.setOnClickListener(ClickHandler(adapter,pay,0)); notPaidButton.setOnClickListener(ClickHandler(adapter,pay,1)); reportButton.setOnClickListener(ClickHandler(adapter,pay,2))
                paidButton.isEnabled=!adapter.busy; notPaidButton.isEnabled=!adapter.busy
            }
            is RateAction -> with(holder as SeatSelectionHolder){val prompt=item.rate; val ratingLabel=prompt.ratingLabel; val b=binding; val ctx=b.root.context
                // bookingId is what the payload path later uses to look up selectedStars.
                bookingId=prompt.bookingId; b.routeView.text=prompt.route+(ratingLabel.takeIf {prompt.ratingShow&&it.isNotBlank()}?.let{" · ★ $it"} ?: ""); b.passengerView.text=ctx.getString(R.string.rate_prompt,prompt.passenger.ifBlank{"your passenger"})
                // Each star listener gets its index, 0 through 4.
                listOf(b.star1,b.star2,b.star3,b.star4,b.star5).forEachIndexed{index,star->star.setOnClickListener(AddSeatClickListener(adapter,prompt,index,this,ctx))}
                // Submit and dismiss share CounterClickListener, with index 0 for submit and 1 for
                // dismiss. Only dismiss gets an enabled state here. applyStarState runs last,
                // after bookingId and the star listeners are set.
                b.submitButton.setOnClickListener(CounterClickListener(adapter,prompt,0)); b.dismissButton.setOnClickListener(CounterClickListener(adapter,prompt,1)); b.dismissButton.isEnabled=!adapter.busy
                SeatSelectionHolder.applyStarState(adapter,prompt,this,ctx)
            }
            is SeeAllAction -> with(holder as TextHolder){label.text=label.context.getString(R.string.see_all_count,item.count); label.setOnClickListener(ActionClickListener(this,4,item))}
            is AlertsState -> with(holder as ViewHolderWithBinding2){val requested=item.testing; val button=binding.button; val ctx=binding.root.context; val state=item.state
                // State 0 gives the ok background and the ok label. State 2 gives the no-push
                // label and hides the test button. Any other non-zero state gives the check label,
                // and every non-zero state uses bg_alerts.
                binding.root.setBackgroundResource(if(state==0) R.drawable.bg_alerts_ok else R.drawable.bg_alerts)
                binding.labelView.setText(if(state!=0){if(state!=2) R.string.alerts_state_check else R.string.alerts_state_no_push} else R.string.alerts_state_ok)
                button.text=ctx.getString(if(requested) R.string.alerts_testing else R.string.alerts_test)
                // While a test is requested, the button shows the testing text and stays disabled
                // until a bind with testing false. This button ignores busy.
                button.isEnabled=!requested
                button.visibility=if(state==2) View.GONE else View.VISIBLE
                button.setOnClickListener(ClickAction(4,adapter))
            }
            is RepAction -> with(holder as StatsCardHolder){val rep=item.rep; val badgeLabel=rep.badge; val ratingLabel=rep.label; val root=binding.root; val ctx=root.context
                val badge=binding.badgeView; val trips=binding.tripsView; val detail=binding.ratingView; val stars=binding.starsRow
                // Star icons appear only when display is allowed, the label isn't blank and the
                // label parses as a number.
                if(rep.show&&ratingLabel.isNotBlank()){val parsed=ratingLabel.toDoubleOrNull()
                    // The rating is clamped to 0..5 and rounded to the nearest half. For 3.7: 7.4
                    // rounds to 7, giving 3.5, so full is 3 and half is true. 4.8 rounds to 5.0,
                    // with full 5 and no half.
                    if(parsed!=null){val rating=parsed.coerceIn(0.0,5.0); val rounded=Math.round(rating*2)/2.0; val full=rounded.toInt(); val half=(rounded-full)>=0.5
                        // A child is full when its index is below full, half when its index equals
                        // full and half is set, otherwise empty. For 3.5 that gives full, full,
                        // full, half, empty. The stars row needs at least five ImageView children.
                        for(i in 0 until 5){val icon=stars.getChildAt(i) as ImageView; icon.setImageResource(when{i<full->R.drawable.star_full;i==full&&half->R.drawable.star_half;else->R.drawable.star_empty})}
                        // A parsed label is shown unchanged beside the icons. An unparsable label
                        // hides the row and is shown as "★ label" text instead.
                        stars.visibility=View.VISIBLE; detail.text=ratingLabel
                    }else{stars.visibility=View.GONE; detail.text="★ $ratingLabel"}
                    // Review and trip counts each use their own plural, so 1 review and 12 trips
                    // get the singular and plural forms respectively.
                    trips.text="${ctx.resources.getQuantityString(R.plurals.rep_reviews,rep.count,rep.count)} · ${ctx.resources.getQuantityString(R.plurals.rep_trips,rep.trips,rep.trips)}"
                }else{stars.visibility=View.GONE;detail.text=ctx.getString(R.string.rep_none);trips.text=ctx.getString(R.string.rep_none_note)}
                // Visibility checks only for null, so an empty badge string leaves the badge
                // visible with no text.
                badge.visibility=if(badgeLabel!=null) View.VISIBLE else View.GONE; badge.text=badgeLabel ?: ""
            }
            is StatsAction -> with(holder as CardHolder){val ds=item.stats; val todayView=binding.todayView; val earningsView=binding.earningsView; val passengersView=binding.passengersView
                // Negative earnings show an em dash. Other values are grouped with no decimals in
                // Locale.US, so 23450.6 becomes "23,451".
                todayView.text=ds.today.toString(); earningsView.text=if(ds.earnings<0) "\u2014" else String.format(Locale.US,"%,.0f",ds.earnings); passengersView.text=ds.passengers.toString()
                // Each day cell gets a TripsClickListener built with the holder. The indices are
                // dayCell3 0, dayCell1 1 and dayCell2 2.
                binding.dayCell3.setOnClickListener(TripsClickListener(adapter,this,0));binding.dayCell1.setOnClickListener(TripsClickListener(adapter,this,1));binding.dayCell2.setOnClickListener(TripsClickListener(adapter,this,2))
            }
            is ActivityEvents -> with(holder as ViewHolderWithBinding){val events=item.events; val b=binding; val root=b.first as LinearLayout; val list=b.third as LinearLayout; val emptyView=b.second as TextView; val seeAll=b.fourth as MaterialButton; val ctx=root.context
                // Event rows are rebuilt on each bind. The empty text shows only for an empty
                // event list.
                list.removeAllViews(); emptyView.visibility=if(events.isEmpty()) View.VISIBLE else View.GONE; val inflater=LayoutInflater.from(ctx)
                events.forEach { event ->
                    val r=inflater.inflate(R.layout.item_activity_row,list,false)
                    var missingId=R.id.act_cell_detail
                    run {
                        val detailView=ViewBindings.findChildViewById<TextView>(r,missingId) ?: return@run
                        missingId=R.id.act_cell_money
                        val moneyView=ViewBindings.findChildViewById<TextView>(r,missingId) ?: return@run
                        missingId=R.id.act_cell_time
                        val timeView=ViewBindings.findChildViewById<TextView>(r,missingId) ?: return@run
                        missingId=R.id.act_cell_title
                        val titleView=ViewBindings.findChildViewById<TextView>(r,missingId) ?: return@run
                        val amount=event.amount
                        titleView.text=event.title
                        detailView.text=event.detail;detailView.visibility=if(event.detail.isNullOrBlank()) View.GONE else View.VISIBLE
                        // A missing atMs leaves the time blank. Otherwise the value is read as
                        // epoch milliseconds and formatted in the default locale with a medium
                        // date and a short time.
                        timeView.text=event.atMs?.let{DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.SHORT).format(Date(it.toLong()))}.orEmpty()
                        // An amount takes priority over stars: an amount shows as "KSh 1,500";
                        // without one, a positive stars count shows as "★ 4"; otherwise the cell
                        // is blank. The colour is act_stars whenever amount is null, even for a
                        // blank cell.
                        moneyView.text=if(amount!=null) String.format(Locale.US,"KSh %,.0f",amount) else if(event.stars>0) "★ ${event.stars}" else ""
                        moneyView.setTextColor(ctx.getColor(if(amount!=null)R.color.act_money else R.color.act_stars)); list.addView(r as LinearLayout)
                        return@forEach
                    }
                    throw NullPointerException("Missing required view with ID: " + r.resources.getResourceName(missingId))
                }
                // ActionClickListener takes index 1 here with the context. Publish uses 2, cancel
                // 3 and see-all 4.
                seeAll.setOnClickListener(ActionClickListener(adapter,1,ctx))
            }
            is PublishAction -> with(holder as TripCardHolder){binding.labelView.setText(if(item.locked) R.string.publish_locked else R.string.publish_open); binding.button.setOnClickListener(ActionClickListener(adapter,2,item))}
            is PublishedTripAction -> with(holder as PublishedTripHolder){val publishCard=binding; val trip=item.trip; val ctx=publishCard.root.context; val cancelButton=publishCard.cancelButton; val status=trip.status; publishCard.routeView.text="${trip.pickup} → ${trip.destination}"
                // Status is compared exactly, without upper-casing, so only "IN_PROGRESS" and
                // "BOARDING" get their labels. Anything else, lowercase forms included, shows the
                // open label.
                publishCard.statusView.text=when(status){"IN_PROGRESS"->ctx.getString(R.string.status_trip_running);"BOARDING"->ctx.getString(R.string.status_boarding);else->ctx.getString(R.string.pub_status_open)}
                // With a boat name, the meta line formats pub_meta with the mode label and the
                // boat. Without one, it is the mode label alone. An empty mode still gets
                // modeLabel's other label.
                var mode=modeLabel(adapter,ctx,trip.mode); if(trip.boatName.isNotBlank()) mode=ctx.getString(R.string.pub_meta,mode,trip.boatName); publishCard.metaView.text=mode
                // Zero or negative bookings show the capacity alone. Otherwise the line shows
                // booked of capacity, e.g. 3 of 10.
                publishCard.seatsView.text=if(trip.booked<=0) ctx.getString(R.string.pub_seats_capacity,trip.capacity) else ctx.getString(R.string.pub_seats_booked,trip.booked,trip.capacity)
                // canCancel is stored on the holder so the payload path can reuse it. It is
                // true only with no seats and status exactly "OPEN". Share is always disabled.
                publishCard.shareButton.isEnabled=false; canCancel = trip.booked<=0&&status=="OPEN"; cancelButton.visibility=if(canCancel) View.VISIBLE else View.GONE
                cancelButton.setOnClickListener(ActionClickListener(adapter,3,trip))
                // The payload path recomputes this same condition from the stored canCancel.
                cancelButton.isEnabled=!adapter.busy&&canCancel
            }
        }
    }

    // Non-empty payloads only refresh the enabled state of the buttons
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int, payloads: MutableList<Any>) {
        // The request card is rebound through bind with false as its second argument instead of
        // having buttons toggled here. If the position no longer holds a RequestAction, nothing
        // happens.
        if (payloads.isNotEmpty() && holder is IncomingRequestHolder) {
            (currentList[pos] as? RequestAction)?.let { holder.bind(it.request, false) }
            return
        }
        // The ride card only toggles start and complete. The map and the booking rows are left as
        // they are.
        if (payloads.isNotEmpty() && holder is MapHolder) {
            if (currentList[pos] is RideAction) { val enabled=!busy; with(holder.binding){startButton.isEnabled=enabled;completeButton.isEnabled=enabled} }
            return
        }
        // An empty payload list means a full change, so the full bind runs.
        if (payloads.isEmpty()) { onBindViewHolder(holder,pos); return }
        // The remaining payload refreshes cover three holder types, and any other holder keeps its
        // views. Report stays disabled for a reported payment even when idle. Submit needs a
        // stored star count above zero for the holder's bookingId; with no entry the count reads 0
        // and submit stays disabled. Cancel reuses canCancel from the last full bind.
        val enabled=!busy; when(holder){
            is ViewHolderWithItem->with(holder.binding){paidButton.isEnabled=enabled;notPaidButton.isEnabled=enabled;reportButton.isEnabled=enabled&&(currentList[pos] as? PayState)?.pay?.reported!=true}
            is SeatSelectionHolder->with(holder.binding){dismissButton.isEnabled=enabled; submitButton.isEnabled=enabled&&(holder.adapter.selectedStars[holder.bookingId]?:0)>0}
            is PublishedTripHolder->holder.binding.cancelButton.isEnabled=enabled&&holder.canCancel
        }
    }

    /**
     * Sets the flag, then notifies every position with the "tick" payload, so RecyclerView calls
     * the payload overload and enabled states refresh without rebuilding the cards. With an empty
     * list the range is empty and nothing is notified.
     */
    fun setBusy(v:Boolean){busy=v; notifyItemRangeChanged(0,itemCount,"tick")}

    companion object {
        /**
         * Trims the value, then removes one trailing run of whitespace followed by "jetty" in any
         * case, so "North Jetty " becomes "North". A bare "Jetty" has no whitespace before it and
         * is kept. If the trimmed result is blank, the untrimmed input is returned.
         */
        @JvmStatic fun stripJetty(adapter: TripAdapter, value: String): String = value.trim().replace(Regex("\\s+jetty$", RegexOption.IGNORE_CASE), "").ifBlank { value }
        /**
         * Upper-cases with Locale.ROOT and tests for the substrings ONBOARD or BOARDED, so
         * "boarded" and "ONBOARD_OK" both count as boarded.
         */
        @JvmStatic fun isBoarded(adapter: TripAdapter, v: String): Boolean { val s=v.uppercase(Locale.ROOT); return "ONBOARD" in s || "BOARDED" in s }
        /**
         * Matching ignores case, so "private" and "SHARED" map to their labels. Any other value,
         * including an empty one, gets mode_other.
         */
        @JvmStatic fun modeLabel(adapter: TripAdapter, ctx:Context, mode:String): String = ctx.getString(when(mode.uppercase(Locale.ROOT)){"PRIVATE"->R.string.mode_private;"SHARED"->R.string.mode_shared;else->R.string.mode_other})
    }
}
