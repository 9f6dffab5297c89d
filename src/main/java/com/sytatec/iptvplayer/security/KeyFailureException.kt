package com.sytatec.iptvplayer.security

import java.security.GeneralSecurityException

/** Stored data could not be decrypted; [isKeyGone] when the key itself is no longer there. */
class KeyFailureException(
    val isKeyGone: Boolean,
    message: String? = null,
    cause: Throwable? = null,
) : GeneralSecurityException(message, cause)
