/*
 * Draws one home-screen playlist row as an ActionCard, looking up the row by index; the row
 * matching the state's active id is marked, selected and shows a channel count.
 */
package com.sytatec.iptvplayer.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.sytatec.iptvplayer.ui.SourceActions
import com.sytatec.iptvplayer.ui.SourceRow
import com.sytatec.iptvplayer.ui.SourcesUi
import com.sytatec.iptvplayer.ui.ViewState
import com.sytatec.iptvplayer.ui.text.AppStrings

internal class HomePlaylistItemRenderer(
    private val playlist: List<SourceRow>,
    private val state: SourcesUi,
    private val strings: AppStrings,
    private val ready: ViewState.Ready,
    private val actions: SourceActions,
) {
    @Composable
    fun render(itemScope: LazyItemScope, index: Int) {
        val source = playlist[index]
        val isActive = source.id == state.activeId
        // The active playlist is marked with a leading dot.
        val title = if (isActive) "\u25cf ${source.name}" else source.name
        // The count comes from the channels loaded in ready, so inactive rows get a null
        // description.
        val meta = if (isActive) strings.channelCount(ready.channels.size) else null
        val id = "home-playlist-${source.id}"
        // The click handler is recreated only when the active flag, actions or source change.
        val onClick = remember(isActive, actions, source) { ActionClick(isActive, actions, source) }
        ActionCard(title = title, testTag = id, onClick = onClick, description = meta, selected = isActive)
    }
}
