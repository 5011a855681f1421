/*
 * Continuation holding the state of a suspended SetupActivity.warmUpWebView call. On resume it
 * stores the result, sets the top bit of stateBits and calls warmUpWebView again with itself.
 */
package app.captain;

import android.webkit.WebView;

import com.alleno.captain.SetupActivity;

public final class SetupWebContinuation extends app.coroutine.ContinuationBase {
    public Object result;
    public int stateBits;
    public final SetupActivity activity;
    public WebView webView;

    public SetupWebContinuation(SetupActivity activity, app.coroutine.ContinuationBase continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        stateBits |= 0x80000000;
        return SetupActivity.warmUpWebView(activity, this);
    }
}
