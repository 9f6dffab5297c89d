/*
 * Renders one episode cell of a lazy grid. It looks up the episode by index, reads its watched
 * entry from the shared map by episode id, and hands EpisodeCard a focus action and a select
 * action.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.sytatec.iptvplayer.data.Episode
import com.sytatec.iptvplayer.data.Watched

class EpisodeGridItem(
    private val episodes: List<Episode>,
    private val onSelectFocused: (Int, FocusRequester?) -> Unit,
    private val focusTargets: Map<Int, FocusRequester>,
    private val focusedIndex: MutableState<Int>,
    private val onEpisodeSelect: (Episode) -> Unit,
    private val watchedMap: State<Map<String, Watched>>
) {
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        val episode = episodes[index]
        // Reading the state's value during composition recomposes this cell when the watched map
        // changes.
        val watched = watchedMap.value[episode.id]
        // Only indexes 0 to 3 get a focus action, so index 4 and beyond pass null to EpisodeCard.
        val onFocus = if (index < 4) {
            remember(onSelectFocused, focusTargets, focusedIndex) {
                FocusSelectedAction(onSelectFocused, focusTargets, focusedIndex)
            }
        } else null
        // Keyed on the episode, so a cell showing a different episode gets a new action.
        val onSelect = remember(onEpisodeSelect, episode) { InvokeWithItemAction(onEpisodeSelect, episode) }
        EpisodeCard(episode, watched, onFocus, onSelect)
    }
}
