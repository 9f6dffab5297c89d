/*
 * Binds one entry to onSelect, so invoking it selects that entry.
 */
package com.sytatec.iptvplayer.ui

internal class SelectGroupCallback(
    private val onSelect: (GroupEntry) -> Unit,
    private val entry: GroupEntry,
) : () -> Unit {
    override fun invoke() = onSelect(entry)
}
