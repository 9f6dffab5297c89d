/*
 * Callback that passes its entry to onSelect and only afterwards runs onAfterSelect.
 */
package com.sytatec.iptvplayer.ui

internal class SelectGroupThenAction(
    private val onSelect: (GroupEntry) -> Unit,
    private val entry: GroupEntry,
    private val onAfterSelect: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onSelect(entry)
        onAfterSelect()
    }
}
