/*
 * Routes clicks from several dashboard and chat controls through one listener class. The action
 * code fixed at construction decides how target and payload are cast and what runs. Codes 0 to 3
 * and the default each expect a specific pair of types, so a mismatched pair fails with a
 * ClassCastException when the view is clicked.
 */
package app.captain;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alleno.captain.ChatActivity;
import com.alleno.captain.R;
import com.alleno.captain.WebActivity;
import androidx.appcompat.app.AlertDialog;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Receiver of the action, typed by action: a ChatActivity for 0, a TripAdapter for 1 to 3, and
     * a TextHolder otherwise.
     */
    public final Object target;
    public final int action;
    /**
     * Data for the action, matching action: a String, a Context, a PublishAction, a PublishedTrip
     * or a SeeAllAction.
     */
    public final Object payload;

    public ActionClickListener(Object target, int action, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                var activity = (ChatActivity) target;
                var text = (String) payload;
                // Sends the fixed text bound at construction, passing null as the second argument.
                activity.sendMessage(text, null);
                return;
            case 1:
                var adapter = (TripAdapter) target;
                var context = (Context) payload;
                // The page title is resolved from the Context held in payload, not from the
                // clicked view.
                adapter.fragment.openTripPage("/captain/activity", context.getString(R.string.trip_page_activity));
                return;
            case 2:
                var adapter2 = (TripAdapter) target;
                var publish = (PublishAction) payload;
                var host = adapter2.fragment;
                // A locked publish action only shows a toast and opens no page.
                if (publish.locked) {
                    Context ctx = host.requireContext();
                    String msg = host.getString(R.string.publish_range_locked);
                    ToastsKt.showToast(ctx, msg);
                } else {
                    String title = host.getString(R.string.findtab_title);
                    // Opens the trip-creation web page, passing its path and the find-tab title as
                    // intent extras.
                    host.startActivity(new Intent(host.requireContext(), WebActivity.class)
                            .putExtra("path", "/captain/create-trip")
                            .putExtra("title", title));
                }
                return;
            case 3:
                var adapter3 = (TripAdapter) target;
                var trip = (PublishedTrip) payload;
                var fragment = adapter3.fragment;
                // Ask for confirmation before acting on the published trip.
                Context dialogContext = fragment.requireContext();
                AlertDialog.Builder dialog = new AlertDialog.Builder(dialogContext);
                dialog.setTitle(R.string.pub_cancel_title);
                dialog.setMessage(R.string.pub_cancel_msg);
                // With a null listener, the Back button only dismisses the dialog.
                dialog.setNegativeButton(R.string.dialog_back, null);
                // Only the positive button acts, through a ConfirmDialogListener given the
                // fragment, the trip, the dialog's context and mode code 1.
                dialog.setPositiveButton(R.string.pub_cancel_confirm, new ConfirmDialogListener(fragment, trip, dialogContext, 1));
                dialog.show();
                return;
            // Runs for any action value other than 0 to 3.
            default:
                var holder = (TextHolder) target;
                var tag = ((SeeAllAction) payload).tag;
                var label = holder.label;
                // The fragment is reached through the holder's adapter, and the title string is
                // resolved from the label view's context.
                var dashboard = holder.adapter.fragment;
                if ("pay".equals(tag)) {
                    dashboard.openTripPage("/captain/trips",
                            label.getContext().getString(R.string.pay_seeall_title));
                } else {
                    dashboard.openTripPage("/captain/trips",
                            label.getContext().getString(R.string.pay_seeall_title));
                }
                return;
        }
    }
}
