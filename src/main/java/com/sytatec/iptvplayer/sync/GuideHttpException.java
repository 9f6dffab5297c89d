/*
 * Subclasses IOException, so IOException handlers also catch it; the message embeds the status
 * code that getStatusCode returns, so 404 gives "Guide provider returned HTTP 404".
 */
package com.sytatec.iptvplayer.sync;

import androidx.compose.runtime.internal.StabilityInferred;

import java.io.IOException;

/**
 * Carries the HTTP status code a guide provider answered with.
 */
@StabilityInferred(parameters = 0)
public final class GuideHttpException extends java.io.IOException {

    public GuideHttpException(int statusCode) {
        super("Guide provider returned HTTP " + statusCode);
        this.statusCode = statusCode;
    }

    private final int statusCode;

    public final int getStatusCode() {
        return statusCode;
    }
}
