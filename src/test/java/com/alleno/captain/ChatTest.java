/*
 * Tests the chat screen for booking 5001 against its two seeded messages: how they are shown,
 * polling, sending typed text and quick replies, ignoring blank input, and showing a server
 * rejection. openChat runs first for every test. It signs in, opens ChatActivity with the booking
 * id and passenger name extras, and waits until both seeded messages are listed. Later steps read
 * the visible texts of the list and the messages the server stored.
 */
package com.alleno.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import databinding.ChatBinding;
import java.util.List;
import kotlin.Pair;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Chat with the passenger of booking 5001. */
public class ChatTest extends AppHarness {
    private ChatActivity chat;
    private ChatBinding ui;

    @Before
    public void openChat() {
        signIn(CAPTAIN);
        chat = start(ChatActivity.class, new Intent().putExtra("booking_id", 5001L).putExtra("passenger_name", "Fatma Ali")).get();
        ui = chat.binding;
        // The list fills after a network load, so the test waits for both seeded rows.
        waitFor(() -> ui.chatList.getChildCount() == 2);
    }

    private List<String> shown() { return texts(ui.chatList); }

    /**
     * Reads the gravity of a row's message text, which places the bubble on one side or the other.
     */
    private int gravity(int row) {
        TextView tv = ui.chatList.getChildAt(row).findViewById(R.id.tvMessage);
        return ((FrameLayout.LayoutParams) tv.getLayoutParams()).gravity;
    }

    @Test
    public void chatShowsPollsSendsAndCloses() {
        assertEquals("Fatma Ali", ui.chatTitle.getText().toString());
        assertEquals(List.of("I'm at the jetty with two bags.", "See you soon."), shown());
        assertEquals(Gravity.START, gravity(0));
        assertEquals(Gravity.END, gravity(1));
        // a message that reaches the server otherwise shows on the next 4 s poll
        call("/api/captain/bookings/5001/messages", true, List.of(new Pair<>("key", "custom"), new Pair<>("text", "From the web")));
        // Moves the clock past one poll interval so the message posted through the API is fetched.
        advance(4000);
        waitFor(() -> shown().contains("From the web"));

        // Surrounding spaces must be trimmed before sending.
        ui.messageInput.setText("  Two minutes away  ");
        ui.sendButton.performClick();
        waitFor(() -> shown().contains("Two minutes away"));
        // Index 3 is the fourth message: two seeded, the one from the API call, then this one.
        assertEquals("Two minutes away", server.messages(5001).get(3).optString("text"));
        // After success the input is cleared and send is enabled again.
        assertEquals("", ui.messageInput.getText().toString());
        assertTrue(ui.sendButton.isEnabled());

        ui.chatBack.performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void quickReplySendsItsKey() {
        TextView onMyWay = (TextView) ui.quickReplies.getChildAt(0);
        assertEquals("On my way", onMyWay.getText().toString());
        onMyWay.performClick();
        waitFor(() -> shown().contains("On my way"));
        // Three messages: the two seeded plus the quick reply.
        assertEquals(3, server.messages(5001).size());
    }

    @Test
    public void blankInputSendsNothing() {
        ui.messageInput.setText("   ");
        ui.sendButton.performClick();
        assertTrue(ui.sendButton.isEnabled());
        // A condition that is already true idles the main looper once, so any send that was posted
        // would have run before the count is checked.
        waitFor(() -> true);
        assertEquals(2, server.messages(5001).size());
    }

    @Test
    public void failedSendShowsServerMessageAndReenablesSend() {
        // 501 characters, one over the server's 500 limit.
        String tooLong = "x".repeat(501);
        ui.messageInput.setText(tooLong);
        // Sends through the keyboard's send action instead of the button.
        ui.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Messages are limited to 500 characters.", ShadowToast.getTextOfLatestToast());
        assertTrue(ui.sendButton.isEnabled());
        // On failure the typed text stays in the input.
        assertEquals(tooLong, ui.messageInput.getText().toString());
        assertEquals(2, server.messages(5001).size());
    }
}
