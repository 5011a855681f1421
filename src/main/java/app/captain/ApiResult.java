package app.captain;

import org.json.JSONObject;

import kotlin.text.StringsKt;

/** The outcome of an API call: HTTP status, parsed JSON body, and the failure kind if there was one. */
public final class ApiResult {

    public final int statusCode;
    public final JSONObject body;
    public final ErrorKind errorKind;

    public ApiResult(int statusCode, JSONObject body, ErrorKind errorKind) {
        this.statusCode = statusCode;
        this.body = body;
        this.errorKind = errorKind;
    }

    /** No failure kind, a 2xx status, and a body whose `success` flag is absent or true. */
    public final boolean isSuccess() {
        // A null body fails even on 2xx, e.g. 204; an explicit success false fails even on 200.
        return errorKind == null && statusCode >= 200 && statusCode < 300 && body != null && body.optBoolean("success", true);
    }

    /** Whether the call failed for network reasons. */
    public final boolean isNetworkError() {
        return errorKind == ErrorKind.NETWORK;
    }

    /** The server's `message`, or null when there is none or it is blank. */
    public final String getMessage() {
        if (body == null) {
            return null;
        }
        // org.json's optString gives an empty string rather than null for a missing key, so that
        // case reaches the check below.
        String message = body.optString("message");
        if (message == null) {
            return null;
        }
        if (StringsKt.isBlank(message)) {
            return null;
        }
        return message;
    }
}
