package com.sytatec.iptvplayer

/**
 * Where FlowStream keeps the key that seals its stored credentials.
 */
sealed interface KeyBackend {

    /**
     * A key in the user's default keyring (Secret Service). A machine whose keyring cannot
     * answer refuses to keep credentials.
     */
    data object KeyringBackend : KeyBackend

    /**
     * A key in a plain file at [path]: the fallback for a development machine that has no
     * keyring to answer.
     */
    data class FileBackend(val path: String) : KeyBackend

    /** A key wrapped by Windows DPAPI. */
    data object DpapiBackend : KeyBackend
}
