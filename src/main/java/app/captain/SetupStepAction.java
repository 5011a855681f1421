/*
 * Function0 actions for the setup flow's buttons, chosen by step code. Codes 0 and 2 launch the
 * notification and location permission requests through SetupActivity's launchers, whose results
 * then drive the next step. Code 1 skips to LOCATION, and any other code skips to DONE.
 */
package app.captain;

import android.Manifest;

import com.alleno.captain.SetupActivity;

public final class SetupStepAction implements kotlin.jvm.functions.Function0 {
    public final SetupActivity activity;

    public final int step;

    public SetupStepAction(SetupActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (step) {
            case 0:
                activity.notificationLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                return unit;
            case 1:
                activity.goToStep(SetupStep.LOCATION);
                return unit;
            case 2:
                // Requests both fine and coarse location in one launch, so the user answers a
                // single system prompt.
                activity.locationLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
                return unit;
            default:
                activity.goToStep(SetupStep.DONE);
                return unit;
        }
    }
}
