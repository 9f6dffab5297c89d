/*
 * Holds an Xtream server base URL together with the account's username and password.
 */
package com.sytatec.iptvplayer.data

data class XtreamSource(
    val serverUrl: String,
    val username: String,
    val password: String
)
