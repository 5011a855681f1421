package app.captain;

import android.view.MotionEvent;
import android.view.View;

/** Touch listener that never consumes the event. */
public final class NoOpTouchListener implements View.OnTouchListener {
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false never consumes the event, so normal dispatch continues.
        return false;
    }
}
