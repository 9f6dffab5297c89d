package androidx.media3.common

/**
 * errorCode falls back to DEFAULT_ERROR_CODE (1000) when the caller passes only a message and
 * cause.
 */
class PlaybackException(
    message: String,
    cause: Throwable? = null,
    val errorCode: Int = DEFAULT_ERROR_CODE
) : Exception(message, cause) {
    companion object {
        const val DEFAULT_ERROR_CODE = 1000

        const val ERROR_CODE_2000 = 2000
        const val ERROR_CODE_2001 = 2001
        const val ERROR_CODE_2002 = 2002
        const val ERROR_CODE_2004 = 2004
        const val ERROR_CODE_2005 = 2005
        const val ERROR_CODE_1003 = 1003
        const val ERROR_CODE_2008 = 2008
        const val ERROR_CODE_4003 = 4003
    }
}
