/*
 * Click listener that invokes the stored no-argument callback when the view is clicked. Each
 * branch of the action switch calls callback.invoke(), and the return value is discarded.
 */
package app.captain;

import android.view.View;

public final class RunActionClickListener implements View.OnClickListener {

    public final kotlin.jvm.functions.Function0 callback;
    public final int action;

    public RunActionClickListener(kotlin.jvm.functions.Function0 callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                callback.invoke();
                break;
            default:
                callback.invoke();
                break;
        }
    }
}
