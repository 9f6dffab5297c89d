package com.sytatec.iptvplayer.ui

/**
 * Keys of the fixed list categories; group keys carry a `g:` prefix.
 */
object GroupKeys {
    const val ALL = "all"
    const val FAVOURITES = "favourites"
    const val RECENT = "recent"
    const val CONTINUE = "continue"

    /**
     * Fixed keys lack this prefix, so fromGroupKey returns null for them; a group named "all"
     * becomes "g:all".
     */
    private const val GROUP_KEY_PREFIX = "g:"

    fun toGroupKey(group: String): String = "$GROUP_KEY_PREFIX$group"

    /** Returns the group name, or null if [key] is not a group key. */
    fun fromGroupKey(key: String): String? =
        key.removePrefix(GROUP_KEY_PREFIX).takeIf { it != key }
}
