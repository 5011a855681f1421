package app.captain;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Executes a request and wraps its status and JSON body in an {@link ApiResult}.
 * A 401 signals the command channel; I/O failures become a NETWORK result.
 */
public final class NetworkRequestCall extends p2.h_2 implements v2.p_2 {
    public final L0.d_2 request;

    public NetworkRequestCall(L0.d_2 request, n2.d_2 completion) {
        super(completion);
        this.request = request;
    }

    @Override
    public final Object f(Object scope, Object completion) {
        return ((NetworkRequestCall) i(scope, (n2.d_2) completion)).k(k2.i.a);
    }

    @Override
    public final n2.d_2 i(Object obj, n2.d_2 completion) {
        return new NetworkRequestCall(this.request, completion);
    }

    /**
     * Outcome rules: 401 gives UNAUTHORIZED whatever the body, a missing or non-JSON body gives
     * SERVER, and otherwise there is no error. An IOException gives status 0 with NETWORK. Other
     * throwables are rethrown.
     */
    @Override
    public final Object k(Object $result) {
        ErrorKind unauthorized = ErrorKind.UNAUTHORIZED;
        h3.e_2.B($result);
        try {
            CaptainApi api = CaptainApi.INSTANCE;

            N2.t_2 client = (N2.t_2) CaptainApi.httpClient.a();
            L0.d_2 req = this.request;
            N2.x_2 response = new R2.i(client, req).c();

            ApiResult apiResult;
            try {
                String raw;
                N2.z_2 body = response.l;
                if (body == null) {
                    raw = null;
                } else {
                    a3.h_2 source = body.f();
                    try {
                        N2.r_2 contentType = body.d();
                        Charset charset;
                        // Uses D2.a_2.a when the response has no content type or it names no
                        // charset.
                        if (contentType == null || (charset = contentType.a(D2.a_2.a)) == null) {
                            charset = D2.a_2.a;
                        }
                        raw = source.t(O2.b_2.r(source, charset));
                    } catch (Throwable e) {
                        K1.b_2.a(source, e);
                        throw e;
                    }
                    source.close();
                }

                CharSequence trimmed = "";
                if (raw == null) {
                    // A missing body is read as empty, which yields no JSON and so SERVER unless
                    // the status is 401.
                    raw = "";
                }

                // Track the offset between the server clock and the device clock.
                String dateHeader = response.k.a("Date");
                Date serverDate;
                if (dateHeader != null) {
                    serverDate = S2.d_2.a(dateHeader);
                } else {
                    serverDate = null;
                }
                if (serverDate != null) {
                    // Offset is server minus device time in ms. Example: server 10:00:05 and
                    // device 10:00:00 gives 5000. It is left unchanged when the Date header is
                    // missing or does not parse.
                    CaptainApi.lastRequestTime = serverDate.getTime() - System.currentTimeMillis();
                }

                JSONObject json;
                try {
                    // Skips leading characters accepted by e3.a_2.v. If every character is
                    // skipped, trimmed stays empty and nothing is parsed.
                    int length = raw.length();
                    for (int index = 0; index < length; index++) {
                        if (!e3.a_2.v(raw.charAt(index))) {
                            trimmed = raw.subSequence(index, raw.length());
                            break;
                        }
                    }
                    if (D2.m_2.w(trimmed.toString(), "{", false)) {
                        json = new JSONObject(raw);
                    } else {
                        json = null;
                    }
                } catch (JSONException e) {
                    // Malformed JSON yields null json, not an exception.
                    json = null;
                }

                ErrorKind err;
                // The status is checked before the body, so a 401 that carries JSON still reports
                // UNAUTHORIZED.
                if (response.i == 401) {
                    err = unauthorized;
                } else if (json == null) {
                    err = ErrorKind.SERVER;
                } else {
                    err = null;
                }

                if (err == unauthorized) {
                    // Every 401 response posts to the command channel, including repeats.
                    CommandQueue.commandChannel.l(k2.i.a);
                }

                apiResult = new ApiResult(response.i, json, err);
            } catch (Throwable e) {
                K1.b_2.a(response, e);
                throw e;
            }
            response.close();
            return apiResult;
        } catch (Throwable e) {
            // Connection and read failures reach here, with status 0 and no JSON.
            if (e instanceof IOException) {
                return new ApiResult(0, null, ErrorKind.NETWORK);
            }
            // Any other throwable, checked or not, propagates unchanged.
            throw sneakyThrow(e);
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
