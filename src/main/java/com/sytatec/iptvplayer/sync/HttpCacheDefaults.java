/*
 * Private constants: a twelve-hour maximum age of 43,200,000 ms, and HTTP status 304.
 */
package com.sytatec.iptvplayer.sync;

public final class HttpCacheDefaults {

    private static final long MAX_AGE_MILLIS = 12L * 60L * 60L * 1000L;

    private static final int NOT_MODIFIED_STATUS = 304;
}
