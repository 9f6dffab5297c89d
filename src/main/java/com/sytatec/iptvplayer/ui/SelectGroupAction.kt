/*
 * No-argument callback that passes its stored entry to onSelect.
 */
package com.sytatec.iptvplayer.ui

internal class SelectGroupAction(
    private val onSelect: (GroupEntry) -> Unit,
    private val entry: GroupEntry,
) : () -> Unit {
    override fun invoke() = onSelect(entry)
}
