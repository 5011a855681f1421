/*
 * Continuation holding the state of a suspended paged trips request made through CaptainApi. On
 * resume it stores the result, sets the top bit of stateBits and re-enters api.request with itself
 * as the continuation.
 */
package app.captain;

import java.util.List;

import org.json.JSONObject;

public final class PagedTripsContinuation extends app.coroutine.ContinuationBase {
    public Object result;
    public int stateBits;
    public final CaptainApi api;
    public JSONObject response;
    public boolean finished;
    public int pageIndex;
    public String pageToken;
    public CaptainApi loader;
    public List trips;

    public PagedTripsContinuation(CaptainApi api, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.api = api;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Integer.MIN_VALUE is the same single bit as 0x80000000.
        stateBits |= Integer.MIN_VALUE;
        return api.request(null, false, null, null, this);
    }
}
