/*
 * Signals that EPG input ended early, keeping the count parsed before the failure.
 */
package com.sytatec.iptvplayer.data

class EpgTruncatedException(val parsedCount: Int, cause: Throwable) :
    Exception("EPG document ended before it was complete", cause)
