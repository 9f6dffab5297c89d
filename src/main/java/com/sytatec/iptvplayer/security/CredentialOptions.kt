package com.sytatec.iptvplayer.security

import android.content.Context

/**
 * Where the pairing API's credential belongs: the app's [context] and the alias of the key that
 * seals it ([keyAlias]).
 */
class CredentialOptions(
    val context: Context,
    val keyAlias: String,
)
