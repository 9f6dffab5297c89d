package com.sytatec.iptvplayer.ui

/**
 * Mutable box for an optional Long, starting as null.
 */
internal class MutableLongHolder(var value: Long? = null)
