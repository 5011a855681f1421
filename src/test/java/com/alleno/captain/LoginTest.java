/*
 * Exercises LoginActivity's two-step form: a phone number is sent for a code, the code is entered,
 * and a successful sign-in starts MainActivity. sendCode is the common first step, and it waits
 * for the code field to appear, the sign that the request returned. Assertions read the binding's
 * views, the activity's inputLocked flag and resend job directly. The server's lastOtp supplies
 * the code it issued.
 */
package com.alleno.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import app.captain.CaptainApi;
import app.captain.WebFragment;
import core.Prefs;
import databinding.LoginBinding;
import org.junit.Test;

/** The login screen asks for a code, signs in with it, and puts the form back on "change number". */
public class LoginTest extends AppHarness {
    private LoginActivity login;
    private LoginBinding b;

    private void open() {
        // Keeps the activity and its binding in fields for the helpers below.
        login = start(LoginActivity.class, new Intent()).get();
        b = login.binding;
    }

    /** Opens the login screen and asks a code for [phone] with the primary button. */
    private void sendCode(String phone) {
        open();
        b.phoneInput.setText(phone);
        b.primaryButton.performClick();
        // The code field appears only once the request has returned.
        waitFor(() -> b.codeLayout.getVisibility() == View.VISIBLE);
    }

    private String error() {
        // Gives null while the error line is hidden, so assertNull checks that no error is shown.
        return b.errorText.getVisibility() == View.VISIBLE ? b.errorText.getText().toString() : null;
    }

    @Test
    public void goodPhoneGetsACode() {
        sendCode(CAPTAIN);
        // The message shown in the error line ends with the code the server issued.
        assertTrue(error().endsWith(server.lastOtp(CAPTAIN)));
        assertFalse(b.phoneInput.isEnabled());
        assertEquals(login.getString(R.string.sending_code), b.primaryButton.getText().toString());
        assertEquals(View.VISIBLE, b.changeNumberButton.getVisibility());
        // The resend countdown starts at 30 s and drops by one each second.
        assertEquals(login.getString(R.string.resend_in, 30), b.resendButton.getText().toString());
        advance(1000);
        assertEquals(login.getString(R.string.resend_in, 29), b.resendButton.getText().toString());
        assertFalse(b.resendButton.isEnabled());
        // After 29 more seconds, 30 in all, resend is ready and enabled.
        advance(29_000);
        assertEquals(login.getString(R.string.resend_ready), b.resendButton.getText().toString());
        assertTrue(b.resendButton.isEnabled());
    }

    @Test
    public void shortPhoneShowsErrorAndSendsNothing() {
        open();
        // Spaces around the number are trimmed first, and what is left is too short.
        b.phoneInput.setText("  +2547000 ");
        b.phoneInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Nothing on screen marks completion, so the test lets real time pass to give any wrongly
        // sent request a chance to show.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(login.getString(R.string.login_invalid_phone), error());
        assertTrue(b.primaryButton.isEnabled());
        assertEquals(View.GONE, b.codeLayout.getVisibility());
    }

    @Test
    public void rightCodeOpensMainApplyOnlyForUnapproved() {
        sendCode(PENDING_CAPTAIN);
        b.codeInput.setText(server.lastOtp(PENDING_CAPTAIN));
        b.codeInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Sign-in starts MainActivity, and the test waits for that intent.
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // An unapproved captain gets apply_only, and the login is recorded in Prefs.
        assertTrue(next.getBooleanExtra("apply_only", false));
        assertTrue(Prefs.sp.getBoolean("was_logged_in", false));
        MainActivity main = start(MainActivity.class, next).get();
        WebFragment apply = (WebFragment) main.getSupportFragmentManager().findFragmentByTag("apply");
        // In apply-only mode the apply fragment loads the dashboard page and the bottom navigation
        // is hidden.
        assertEquals(CaptainApi.BASE_URL + "/captain/dashboard", shadowOf((WebView) apply.binding.first).getLastLoadedUrl());
        assertEquals(View.GONE, main.binding.bottomNav.getVisibility());
    }

    @Test
    public void emptyOrWrongCodeShowsTheError() {
        sendCode(CAPTAIN);
        b.primaryButton.performClick();
        // An empty code is refused on the device, without waiting for any request.
        assertEquals(login.getString(R.string.login_enter_code), error());
        // Picks a code that surely differs from the real one.
        String wrong = server.lastOtp(CAPTAIN).equals("000000") ? "111111" : "000000";
        b.codeInput.setText(wrong);
        b.primaryButton.performClick();
        waitFor(() -> "Wrong code.".equals(error()));
        assertTrue(b.primaryButton.isEnabled());
        // A wrong code must not mark the install signed in.
        assertFalse(Prefs.sp.getBoolean("was_logged_in", false));
    }

    @Test
    public void changeNumberPutsTheFormBack() {
        sendCode(CAPTAIN);
        b.changeNumberButton.performClick();
        assertFalse(login.inputLocked);
        // Changing the number unlocks the form and cancels the resend countdown.
        assertTrue(login.resendCountdownJob.isCancelled());
        assertTrue(b.phoneInput.isEnabled());
        assertEquals(View.GONE, b.codeLayout.getVisibility());
        assertEquals(View.GONE, b.resendButton.getVisibility());
        assertEquals(View.GONE, b.changeNumberButton.getVisibility());
        assertNull(error());
        assertEquals(login.getString(R.string.login_send_code), b.primaryButton.getText().toString());
    }
}
