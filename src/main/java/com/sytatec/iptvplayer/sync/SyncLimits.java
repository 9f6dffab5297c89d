/*
 * Private sync limits: 16 parallel requests, batches of 80, plus the 409 status.
 */
package com.sytatec.iptvplayer.sync;

public final class SyncLimits {

    private static final int MAX_PARALLEL_REQUESTS = 16;

    private static final int BATCH_SIZE = 80;

    /** HTTP 409 Conflict. */
    private static final int CONFLICT_STATUS = 409;
}
