/*
 * Runs phone-number and one-time-code sign-in. onCreate inflates the layout, checks that every
 * required view exists, builds the binding, shows once any pending notice stored in preferences,
 * and wires the button and editor-action listeners. requestOtp and verifyOtp validate the trimmed
 * input, clear the error, disable the inputs through setLoading, and hand the network work to
 * coroutines on the lifecycle scope, which is cancelled when the activity is destroyed.
 * inputLocked keeps the phone field disabled independently of the loading state.
 */
package com.alleno.captain;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import core.AppSupport;
import core.Prefs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;

import androidx.viewbinding.ViewBindings;

import app.captain.LoginClickListener;
import app.captain.EditorActionListener;
import app.captain.SendOtpKt;
import app.captain.VerifyOtpLoginKt;

import databinding.LoginBinding;

import kotlin.jvm.internal.Intrinsics;

public final class LoginActivity extends AppCompatActivity {
    /**
     * Stays null until onCreate finishes its lookups. Every method below throws if it is called
     * before then.
     */
    public LoginBinding binding;
    /**
     * Not assigned in this class. When true, setLoading keeps the phone field disabled even after
     * loading ends.
     */
    public boolean inputLocked;
    public Job resendCountdownJob;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_login, null, false);
        // Tracks the view being looked up, for the error if it is missing.
        int missingId = R.id.code_input;
        TextInputEditText codeInput = ViewBindings.findChildViewById(view, R.id.code_input);
        // missingId is updated before each lookup, so the exception at the end names the first
        // absent view. For example, if login_error is missing, the message names login_error.
        if (codeInput != null) {
            missingId = R.id.code_layout;
            TextInputLayout codeLayout = ViewBindings.findChildViewById(view, R.id.code_layout);
            if (codeLayout != null) {
                missingId = R.id.login_change;
                MaterialButton changeNumberButton = ViewBindings.findChildViewById(view, R.id.login_change);
                if (changeNumberButton != null) {
                    missingId = R.id.login_error;
                    TextView errorText = ViewBindings.findChildViewById(view, R.id.login_error);
                    if (errorText != null) {
                        missingId = R.id.login_primary;
                        MaterialButton primaryButton = ViewBindings.findChildViewById(view, R.id.login_primary);
                        if (primaryButton != null) {
                            missingId = R.id.login_resend;
                            MaterialButton resendButton = ViewBindings.findChildViewById(view, R.id.login_resend);
                            if (resendButton != null) {
                                missingId = R.id.login_title;
                                // login_title and phone_layout must be present but are not kept in
                                // the binding.
                                if ((TextView) ViewBindings.findChildViewById(view, R.id.login_title) != null) {
                                    missingId = R.id.phone_input;
                                    TextInputEditText phoneInput = ViewBindings.findChildViewById(view, R.id.phone_input);
                                    if (phoneInput != null) {
                                        missingId = R.id.phone_layout;
                                        if ((TextInputLayout) ViewBindings.findChildViewById(view, R.id.phone_layout) != null) {
                                            // The layout's root view must be a ScrollView,
                                            // otherwise this cast throws.
                                            ScrollView rootView = (ScrollView) view;
                                            binding = new LoginBinding(codeInput, codeLayout, changeNumberButton, errorText,
                                                    primaryButton, resendButton, phoneInput, rootView);
                                            setContentView(rootView);
                                            ScrollView root = binding.root;
                                            Intrinsics.checkNotNullExpressionValue(root, "root");
                                            // Applies window insets to the root.
                                            AppSupport.applyInsets(root);
                                            SharedPreferences sp = Prefs.sp;
                                            if (sp == null) { Intrinsics.throwUninitializedPropertyAccessException("sp"); throw null; }
                                            String notice = sp.getString("pending_notice", null);
                                            // The notice is shown once and then removed from
                                            // preferences, so it does not appear again when the
                                            // activity is recreated.
                                            if (notice != null) {
                                                showError(notice);
                                                SharedPreferences sp1 = Prefs.sp;
                                                if (sp1 == null) { Intrinsics.throwUninitializedPropertyAccessException("sp"); throw null; }
                                                sp1.edit().putString("pending_notice", null).apply();
                                            }
                                            // The integer argument tells apart listeners of the
                                            // same class. Its meaning is defined in those listener
                                            // classes.
                                            binding.primaryButton.setOnClickListener(new LoginClickListener(this, 0));
                                            binding.phoneInput.setOnEditorActionListener(new EditorActionListener(this, 0));
                                            binding.codeInput.setOnEditorActionListener(new EditorActionListener(this, 1));
                                            binding.resendButton.setOnClickListener(new LoginClickListener(this, 1));
                                            binding.changeNumberButton.setOnClickListener(new LoginClickListener(this, 2));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the package-qualified name, such as package:id/entry.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void requestOtp() {
        LoginBinding b = binding;
        if (b == null) { Intrinsics.throwUninitializedPropertyAccessException("b"); throw null; }
        Editable text = b.phoneInput.getText();
        String raw;
        String phone;
        // Text is read and trimmed. Null text becomes null here and then an empty string, so it
        // fails the length check.
        if (text != null && (raw = text.toString()) != null) {
            phone = StringsKt.trim(raw).toString();
        } else {
            phone = null;
        }
        if (phone == null) { phone = ""; }
        // Only the length after trimming is checked. For example, " 12345678 " trims to 8
        // characters and shows the invalid-phone error.
        if (phone.length() < 9) {
            showError(getString(R.string.login_invalid_phone));
            return;
        }
        showError(null);
        // Disables the inputs before the request starts. Nothing in this class calls
        // setLoading(false).
        setLoading(true);
        // A final copy is needed for capture in the lambda below.
        final String phoneNumber = phone;
        // Launched on the lifecycle scope, so the request is cancelled if the activity is
        // destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> SendOtpKt.sendOtp(phoneNumber, this, c));
    }

    /**
     * The primary button and code field are enabled exactly when not loading. The phone field also
     * needs inputLocked to be false, so loading=false with inputLocked=true leaves only the phone
     * field disabled.
     */
    public final void setLoading(boolean loading) {
        LoginBinding b = binding;
        if (b == null) { Intrinsics.throwUninitializedPropertyAccessException("b"); throw null; }
        View primary = b.primaryButton;
        boolean enabled = !loading;
        primary.setEnabled(enabled);
        b.phoneInput.setEnabled(!loading && !inputLocked);
        b.codeInput.setEnabled(enabled);
    }

    public final void showError(String message) {
        LoginBinding b = binding;
        if (b == null) { Intrinsics.throwUninitializedPropertyAccessException("b"); throw null; }
        // A null or blank message hides the view with GONE, so it takes no layout space.
        if (message != null && !StringsKt.isBlank(message)) {
            b.errorText.setText(message);
            b.errorText.setVisibility(View.VISIBLE);
            return;
        }
        b.errorText.setVisibility(View.GONE);
    }

    public final void verifyOtp() {
        LoginBinding b = binding;
        if (b == null) { Intrinsics.throwUninitializedPropertyAccessException("b"); throw null; }
        Editable text = b.phoneInput.getText();
        String raw;
        String phone;
        if (text != null && (raw = text.toString()) != null) {
            phone = StringsKt.trim(raw).toString();
        } else {
            phone = null;
        }
        // The phone number is not length-checked here and may be empty when passed on.
        String code = "";
        if (phone == null) { phone = ""; }
        Editable codeText = b.codeInput.getText();
        String rawCode;
        String trimmedCode;
        if (codeText != null && (rawCode = codeText.toString()) != null) {
            trimmedCode = StringsKt.trim(rawCode).toString();
        } else {
            trimmedCode = null;
        }
        if (trimmedCode != null) { code = trimmedCode; }
        // The code must be non-empty after trimming. For example, "  " becomes "" and shows the
        // enter-code error.
        if (code.length() == 0) {
            showError(getString(R.string.login_enter_code));
            return;
        }
        showError(null);
        setLoading(true);
        final String phoneNumber = phone, otp = code;
        // The trimmed phone and code go to verifyOtpLogin on the lifecycle scope, together with
        // this activity.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> VerifyOtpLoginKt.verifyOtpLogin(phoneNumber, otp, this, c));
    }

    public static final int defaultFlags = 0;
}
