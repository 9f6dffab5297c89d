/*
 * Stores address lists as one newline-joined string and reads them back.
 */
package com.sytatec.iptvplayer.data

object LineLists {

    private const val NEWLINE = "\n"

    /**
     * An empty list yields null.
     */
    fun joinLines(addresses: List<String>): String? =
        addresses.takeIf { it.isNotEmpty() }?.joinToString(NEWLINE)

    /**
     * Trims each line and drops blank ones.
     */
    fun splitLines(s: String?): List<String> =
        if (s == null) emptyList()
        else s.split(NEWLINE).map { it.trim() }.filter { it.isNotEmpty() }
}
