/*
 * A click listener for trip-adapter rows whose behaviour depends on mode, acting on the adapter's
 * DashboardFragment for one PayPrompt. Mode 0 marks the booking PAID right away. Mode 1 and every
 * other mode first show a confirmation dialog, and its positive button hands the fragment, the
 * prompt and, in the report case, the context to a separate listener.
 */
package app.captain;

import android.content.Context;
import android.view.View;
import com.alleno.captain.R;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final TripAdapter adapter;
    public final PayPrompt pay;

    public ClickHandler(TripAdapter tripAdapter, PayPrompt payPrompt, int mode) {
        this.mode = mode;
        this.adapter = tripAdapter;
        this.pay = payPrompt;
    }

    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                DashboardFragment dashboardFragment = this.adapter.fragment;
                // The getClass() call only forces a null check, throwing if the adapter has no
                // fragment.
                dashboardFragment.getClass();
                PayPrompt pay = this.pay;
                Intrinsics.checkNotNullParameter(pay, "p");
                dashboardFragment.runBookingAction(pay, "PAID");
                return;
            case 1:
                DashboardFragment dashboardFragment1 = this.adapter.fragment;
                dashboardFragment1.getClass();
                PayPrompt pay1 = this.pay;
                Intrinsics.checkNotNullParameter(pay1, "p");
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(dashboardFragment1.requireContext());
                dialogBuilder.setTitle(R.string.pay_not_paid_title);
                dialogBuilder.setMessage(R.string.pay_not_paid_msg);
                // The back button has no listener, so it only dismisses the dialog.
                dialogBuilder.setNegativeButton(R.string.dialog_back, null);
                // Confirming passes the fragment and prompt to DialogClickListener with selector
                // 1; nothing happens for this booking until the user confirms.
                dialogBuilder.setPositiveButton(R.string.pay_not_paid_confirm, new DialogClickListener(dashboardFragment1, pay1, 1));
                dialogBuilder.show();
                return;
            // Any mode other than 0 or 1 lands here and shows the report dialog, whose confirm
            // button is labelled as cash received.
            default:
                DashboardFragment dashboardFragment2 = this.adapter.fragment;
                dashboardFragment2.getClass();
                PayPrompt pay2 = this.pay;
                Intrinsics.checkNotNullParameter(pay2, "p");
                Context context = dashboardFragment2.requireContext();
                AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(context);
                confirmBuilder.setTitle(R.string.pay_report_title);
                confirmBuilder.setMessage(R.string.pay_report_msg);
                confirmBuilder.setNegativeButton(R.string.dialog_back, null);
                confirmBuilder.setPositiveButton(R.string.pay_cash_received, new ConfirmDialogListener(dashboardFragment2, pay2, context, 0));
                confirmBuilder.show();
        }
    }
}
