package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.security.CipherService
import kotlin.system.exitProcess

/** Printed when the keyring cannot answer. */
internal const val keyringUnavailableMessage =
    "FlowStream needs the desktop keyring (Secret Service) to keep your sign-ins safe, and " +
        "none answered."

/** Picks the backend: DPAPI when asked for, else the file at [devPath] unless it is disabled, else the keyring. */
internal fun selectKeyBackend(useDpapi: Boolean, fileDisabled: Boolean, devPath: String?): KeyBackend = when {
    // The DPAPI flag wins even when a dev path is given.
    useDpapi -> KeyBackend.DpapiBackend
    // Without a dev path, fileDisabled has no effect.
    devPath == null -> KeyBackend.KeyringBackend
    fileDisabled -> KeyBackend.KeyringBackend
    else -> KeyBackend.FileBackend(devPath)
}

/**
 * Opens the cipher with [open]; if that throws, hands [keyringUnavailableMessage] to [report] and
 * calls [refuse] with exit code 78.
 *
 * [refuse] does not return.
 */
internal fun keyringOrFallback(
    open: () -> CipherService,
    refuse: (Int) -> Nothing = ::exitProcess,
    report: (String) -> Unit,
): CipherService = try {
    open()
} catch (failure: Throwable) {
    report(keyringUnavailableMessage)
    refuse(78)
}
