package com.sytatec.iptvplayer.ui.home

/**
 * Mutable holder for one `Long?` value.
 */
private class NullableLongState(var value: Long? = null)
