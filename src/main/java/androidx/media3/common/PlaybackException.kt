/*
 * Exception for playback failures that carries a numeric errorCode alongside the message and
 * optional cause. The code is one of the companion constants and defaults to DEFAULT_ERROR_CODE
 * when none is given.
 */
package androidx.media3.common

class PlaybackException(
    message: String,
    cause: Throwable? = null,
    val errorCode: Int = DEFAULT_ERROR_CODE
) : Exception(message, cause) {
    companion object {
        const val DEFAULT_ERROR_CODE = 1000

        /**
         * The codes prefixed ERROR_CODE_IO share the 2000 range, while ERROR_CODE_TIMEOUT sits at
         * 1003 next to the default.
         */
        const val ERROR_CODE_IO_UNSPECIFIED = 2000
        const val ERROR_CODE_IO_NETWORK_CONNECTION_FAILED = 2001
        const val ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT = 2002
        const val ERROR_CODE_IO_BAD_HTTP_STATUS = 2004
        const val ERROR_CODE_IO_FILE_NOT_FOUND = 2005
        const val ERROR_CODE_TIMEOUT = 1003
        const val ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE = 2008
        const val ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES = 4003
    }
}
