/*
 * Renders one row of a lazy group list, chosen by an index into entries. For the selected entry it
 * first draws a thin separator in the outline colour, then a GroupEntryRow. A click on that row
 * selects the entry, Enter selects it and then runs onAfterSelect, and Left runs onExtra. Only the
 * row whose key equals focusedKey receives the shared FocusRequester.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.sytatec.iptvplayer.ui.theme.Palette
import com.sytatec.iptvplayer.ui.theme.Spacing

internal class GroupListItemContent(
    private val entries: List<GroupEntry>,
    private val selectedKey: String,
    private val palette: Palette,
    private val tagPrefix: String,
    private val focusedKey: String,
    private val requester: FocusRequester,
    private val onSelect: ((GroupEntry) -> Unit)?,
    private val enabled: Boolean,
    private val onSelectEntry: (GroupEntry) -> Unit,
    private val onAfterSelect: () -> Unit,
    private val onExtra: () -> Unit,
) {
    @Composable
    fun ItemContent(
        @Suppress("UNUSED_PARAMETER") scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within entries, or this throws.
        val entry = entries[index]

        // The separator is emitted just before the selected entry's row, and no other entry gets
        // one.
        if (entry.key == selectedKey) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Spacing.sm, vertical = Spacing.xs)
                    .height(1.dp)
                    .background(palette.outline)
                    .testTag("$tagPrefix-separator"),
            )
        }

        // When no entry's key matches focusedKey, no row gets the requester.
        val isFocused = entry.key == focusedKey
        val focusRequesterForEntry = if (isFocused) {
            requester
        } else {
            null
        }

        // The extra action exists only when onSelect is set and GroupKeys.fromGroupKey(entry.key)
        // is non-null; in every other case the row receives null.
        val onExtraAction = if (onSelect == null || GroupKeys.fromGroupKey(entry.key) == null) {
            null
        } else {
            // Keyed on select and entry, so the same action object is reused across recompositions
            // until either of them changes.
            onSelect?.let { select -> remember(select, entry) { SelectGroupAction(select, entry) } }
        }

        GroupEntryRow(
            entry = entry,
            isFocused = isFocused,
            focusRequester = focusRequesterForEntry,
            enabled = enabled,
            onClick = remember(onSelectEntry, entry) { SelectGroupCallback(onSelectEntry, entry) },
            onEnter = remember(onSelectEntry, entry, onAfterSelect) {
                SelectGroupThenAction(onSelectEntry, entry, onAfterSelect)
            },
            onLeft = onExtra,
            onExtraAction = onExtraAction,
            tagPrefix = tagPrefix,
        )
    }
}
