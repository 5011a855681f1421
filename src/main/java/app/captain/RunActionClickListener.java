package app.captain;

import android.view.View;

public final class RunActionClickListener implements View.OnClickListener {

    public final v2.a_2 callback;
    public final int action;

    public RunActionClickListener(v2.a_2 callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    /**
     * Both branches run the same callback, so the action value does not change what a click does.
     */
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                callback.a();
                break;
            default:
                callback.a();
                break;
        }
    }
}
