/*
 * Runs one HTTP request and turns its result into an ApiResult holding the status code, the parsed
 * JSON object and an error kind. Along the way it records the server clock offset from the Date
 * header and posts to CommandQueue on a 401. execute() runs it directly on the calling thread. The
 * coroutine entry points create a copy bound to a continuation and run the same invokeSuspend.
 */
package app.captain;

import java.io.IOException;
import java.util.Date;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Executes a request and wraps its status and JSON body in an {@link ApiResult}.
 * A 401 signals the command channel; I/O failures become a NETWORK result.
 */
public final class NetworkRequestCall extends app.coroutine.LambdaCoroutine implements Function2 {
    /**
     * The request is shared by every copy made through create.
     */
    public final Request request;

    /** A call to run at once on the calling thread with {@link #execute()}. */
    public NetworkRequestCall(Request request) {
        this(request, null);
    }

    /** Runs the request on the calling thread. */
    public final ApiResult execute() {
        // This blocks the calling thread on network I/O. On Android that must not be the main
        // thread.
        return (ApiResult) invokeSuspend(Unit.INSTANCE);
    }

    public NetworkRequestCall(Request request, Continuation completion) {
        super(completion);
        this.request = request;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each invoke runs on a fresh copy made by create, so the original instance is never
        // resumed.
        return ((NetworkRequestCall) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        return new NetworkRequestCall(this.request, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ErrorKind unauthorized = ErrorKind.UNAUTHORIZED;
        // A failed result passed in is rethrown before any request is made.
        ResultKt.throwOnFailure(result);
        try {

            OkHttpClient client = CaptainApi.httpClient.getValue();
            // This is a blocking call. An IOException here ends up as a NETWORK result through the
            // outer catch.
            Response response = client.newCall(this.request).execute();

            ApiResult apiResult;
            try {
                String raw;
                // A missing body is treated as an empty string.
                ResponseBody body = response.body();
                if (body == null) {
                    raw = null;
                } else {
                    okio.BufferedSource source = body.source();
                    try {
                        // Decodes as UTF-8 when the response has no content type or it names no
                        // charset.
                        raw = body.string();
                    } catch (Throwable e) {
                        // On a read failure the source is closed and the original exception is
                        // rethrown.
                        CloseableKt.closeFinally(source, e);
                        throw e;
                    }
                    source.close();
                }

                CharSequence trimmed = "";
                if (raw == null) {
                    raw = "";
                }

                // Track the offset between the server clock and the device clock.
                String dateHeader = response.headers().get("Date");
                Date serverDate;
                if (dateHeader != null) {
                    serverDate = response.headers().getDate("Date");
                } else {
                    serverDate = null;
                }
                if (serverDate != null) {
                    // Positive when the server is ahead. A server time of 12:00:05 against a
                    // device time of 12:00:00 gives 5000 ms. The Date header only has whole
                    // seconds.
                    CaptainApi.serverClockOffset = serverDate.getTime() - System.currentTimeMillis();
                }

                JSONObject json;
                try {
                    // Skips leading whitespace. If every character is
                    // skipped, trimmed stays empty and nothing is parsed.
                    int length = raw.length();
                    // For "  {\"a\":1}" the loop stops at index 2, and trimmed becomes the text
                    // from the brace onward.
                    for (int index = 0; index < length; index++) {
                        if (!CharsKt.isWhitespace(raw.charAt(index))) {
                            trimmed = raw.subSequence(index, raw.length());
                            break;
                        }
                    }
                    // Only a body whose first non-space character is "{" is parsed, so arrays,
                    // plain text and empty bodies give null. Malformed JSON is also caught and
                    // gives null.
                    if (StringsKt.startsWith(trimmed.toString(), "{", false)) {
                        json = new JSONObject(raw);
                    } else {
                        json = null;
                    }
                } catch (JSONException e) {
                    json = null;
                }

                ErrorKind err;
                // A 401 always gives UNAUTHORIZED, whatever the body holds. Any other code with an
                // object body gives no error, so a 500 that returns {"error":"x"} has a null error
                // kind.
                if (response.code() == 401) {
                    err = unauthorized;
                } else if (json == null) {
                    err = ErrorKind.SERVER;
                } else {
                    err = null;
                }

                if (err == unauthorized) {
                    // The post happens before the result is returned, on the same thread as the
                    // request.
                    CommandQueue.post();
                }

                apiResult = new ApiResult(response.code(), json, err);
            } catch (Throwable e) {
                // Any failure while building the result closes the response before it propagates.
                CloseableKt.closeFinally(response, e);
                throw e;
            }
            response.close();
            return apiResult;
        } catch (Throwable e) {
            // Only IOException becomes a NETWORK result with code 0. Anything else, including JSON
            // or runtime errors, is rethrown unchanged.
            if (e instanceof IOException) {
                return new ApiResult(0, null, ErrorKind.NETWORK);
            }
            throw sneakyThrow(e);
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the original throwable is thrown unwrapped.
        // The declared return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
