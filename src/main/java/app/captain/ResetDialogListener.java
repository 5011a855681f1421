package app.captain;

import android.content.DialogInterface;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Resets the dashboard's state and reloads it when the dialog is confirmed.
 */
public final class ResetDialogListener implements DialogInterface.OnClickListener {
    public final DashboardFragment host;

    public ResetDialogListener(final DashboardFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final DashboardFragment host = this.host;
        // Both flags are set before scrollToFirstPrompt() runs. DelayedFlagReset is launched last.
        host.setScrollPending(true);
        host.firstLoad = true;
        ChannelHelpersKt.offerTo(host.getRefreshSignal(), kotlin.Unit.INSTANCE);
        host.scrollToFirstPrompt();
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(host.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> DelayedFlagResetKt.delayedFlagReset(host, c));
    }
}
