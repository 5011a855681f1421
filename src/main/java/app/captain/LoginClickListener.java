/*
 * Handles the login screen's buttons. Mode 0 is the primary button, which verifies the code once
 * inputLocked is set and otherwise requests one. Mode 1 always requests a code again. Any other
 * mode resets the form to phone entry: it unlocks input, cancels resendCountdownJob, hides the
 * code controls, relabels the primary button and clears the error.
 */
package app.captain;

import android.view.View;

import com.alleno.captain.LoginActivity;
import com.alleno.captain.R;

import databinding.LoginBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler shared by the login screen's buttons; the mode picks the action.
 */
public final class LoginClickListener implements View.OnClickListener {
    /**
     * 0 is the primary button, 1 requests a code again, and any other value resets the form.
     */
    public final int mode;
    public final LoginActivity activity;

    public LoginClickListener(final LoginActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // Mode 0 verifies the code if inputLocked is set, else requests one; mode 1 requests one,
        // and any other mode cancels.
        switch (this.mode) {
            case 0: {
                // inputLocked decides which step the primary button performs, so it must be true
                // once a code has been requested.
                if (this.activity.inputLocked) {
                    this.activity.verifyOtp();
                }
                else {
                    this.activity.requestOtp();
                }
                return;
            }
            case 1: {
                final int defaultFlags = LoginActivity.defaultFlags;
                this.activity.requestOtp();
                return;
            }
            default: {
                // Cancel the running job and put the form back into its idle state.
                this.activity.inputLocked = false;
                final kotlinx.coroutines.Job resendCountdownJob = this.activity.resendCountdownJob;
                // resendCountdownJob is null when nothing has been started, so it is cancelled only when
                // present.
                if (resendCountdownJob != null) {
                    resendCountdownJob.cancel((java.util.concurrent.CancellationException) null);
                }

                // binding is read again before each use. If it has not been set, the first read
                // throws and none of the view changes are applied.
                final LoginBinding binding = this.activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                // The phone field is re-enabled, and the code field, resend button and
                // change-number button are hidden.
                binding.phoneInput.setEnabled(true);
                final LoginBinding binding2 = this.activity.binding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                binding2.codeLayout.setVisibility(View.GONE);
                final LoginBinding binding3 = this.activity.binding;
                if (binding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                binding3.resendButton.setVisibility(View.GONE);
                final LoginBinding binding4 = this.activity.binding;
                if (binding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                binding4.changeNumberButton.setVisibility(View.GONE);
                final LoginBinding binding5 = this.activity.binding;
                if (binding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                // The primary button goes back to its send-code label, which matches inputLocked
                // being false.
                binding5.primaryButton.setText(this.activity.getString(R.string.login_send_code));
                // The error is cleared last, after the form is back in its phone-entry state.
                this.activity.showError(null);
                return;
            }
        }
    }
}
