/*
 * Signals a request that reached the server but was refused, carrying the envelope's numeric code
 * in mErr.
 */
package com.cs.bd.luckydog.core.http.api;

/**
 * A refusal: the server's envelope code (or a client-side check) with its message.
 */
public class ApiException extends Exception {
    /**
     * The error code when none is known.
     */
    private static final int UNKNOWN = -1;

    /**
     * The code from the envelope, or -1 when there was none, for example when the body could not
     * be parsed as JSON.
     */
    public final int mErr;

    public ApiException(String message) {
        this(message, UNKNOWN);
    }

    public ApiException(String message, int err) {
        super(message);
        mErr = err;
    }
}
