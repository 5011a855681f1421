/*
 * The continuation object passed into SplashActivity.continueStartup, carrying the activity,
 * result and state between suspensions.
 */
package app.captain;

import app.coroutine.ContinuationBase;

import com.alleno.captain.SplashActivity;

/** Resumes {@link SplashActivity#continueStartup} at its last suspension point. */
public final class SplashContinuation extends ContinuationBase {

    public SplashContinuation(SplashActivity splashActivity, ContinuationBase completion) {
        super(completion);
        this.splashActivity = splashActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORing in Integer.MIN_VALUE sets only the sign bit and leaves the lower bits of state
        // unchanged before continueStartup is entered again with this object.
        this.state |= Integer.MIN_VALUE;
        return SplashActivity.continueStartup(this.splashActivity, this);
    }

    public SplashActivity savedActivity;
    public Object result;
    public int state;
    public final SplashActivity splashActivity;
}
