/*
 * Wraps an HTTP status code from the pairing API in a checked exception. For example, 404 gives
 * the message "Pairing API returned HTTP 404" and getStatusCode returns 404.
 */
package com.sytatec.iptvplayer.api;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class PairingApiException extends Exception {
    public static final int $stable = 8;
    private final int statusCode;

    public PairingApiException(int statusCode) {
        super("Pairing API returned HTTP " + statusCode);
        this.statusCode = statusCode;
    }

    public final int getStatusCode() {
        return statusCode;
    }
}
