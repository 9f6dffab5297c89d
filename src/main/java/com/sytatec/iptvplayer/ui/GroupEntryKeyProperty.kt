/*
 * Singleton function object that maps a GroupEntry to its key string.
 */
package com.sytatec.iptvplayer.ui

internal object GroupEntryKeyProperty : (GroupEntry) -> String {
    override fun invoke(entry: GroupEntry): String = entry.key
}
