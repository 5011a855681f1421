/*
 * Permission-result callback for the setup flow that moves SetupActivity to the next step. The
 * result object is ignored, so the flow advances whether the permission was granted or denied:
 * code 0 goes to LOCATION and any other code goes to DONE.
 */
package app.captain;

import com.alleno.captain.SetupActivity;

public final class PermissionResultCallback2 implements androidx.activity.result.ActivityResultCallback {

    public final SetupActivity activity;
    public final int step;

    public PermissionResultCallback2(SetupActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (step) {
            case 0:
                activity.goToStep(SetupStep.LOCATION);
                break;
            default:
                activity.goToStep(SetupStep.DONE);
                break;
        }
    }
}
