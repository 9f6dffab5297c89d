package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.security.CipherService

/** Printed when the keyring cannot answer. */
internal const val keyringUnavailableMessage =
    "FlowStream needs the desktop keyring (Secret Service) to keep your sign-ins safe, and " +
        "none answered."

/** Picks the backend: DPAPI when asked for, else the file at [devPath] unless it is disabled, else the keyring. */
internal fun selectBackend(useDpapi: Boolean, fileDisabled: Boolean, devPath: String?): KeyBackend = when {
    // The DPAPI flag wins even when a dev path is given.
    useDpapi -> KeyBackend.Dpapi
    // Without a dev path, fileDisabled has no effect.
    devPath == null -> KeyBackend.Keyring
    fileDisabled -> KeyBackend.Keyring
    else -> KeyBackend.DevFile(devPath)
}

/**
 * Opens the cipher with [open]; if that throws, prints [keyringUnavailableMessage] and calls
 * [refuse] with exit code 78.
 *
 * [refuse] does not return.
 */
internal fun withFallback(
    open: () -> CipherService,
    refuse: (Int) -> Nothing,
): CipherService = try {
    open()
} catch (failure: Throwable) {
    System.err.println(keyringUnavailableMessage)
    refuse(78)
}
