package app.captain;

/** Why an API call failed. */
public enum ErrorKind {
    /**
     * Any kind set here makes ApiResult.isSuccess false, whatever the status.
     */
    NETWORK,
    UNAUTHORIZED,
    SERVER,
}
