/*
 * Draws one tab per season in a horizontally scrollable row tagged "seasons" for tests, and marks
 * the tab whose number equals the shared state. Clicking a tab writes its season into state, which
 * is the only way this item changes the selection. The second callback passes notify a focus
 * target that depends on whether a series start is known.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.testTag
import com.sytatec.iptvplayer.ui.theme.Spacing

private class SeasonTabsItem(
    private val seasons: List<Int>,
    private val focusRequesters: Map<Int, FocusRequester>,
    private val state: MutableState<Int?>,
    private val notify: (Int, FocusRequester) -> Unit,
    private val episode: SeriesStart?,
    private val startRequester: FocusRequester,
    private val fallbackRequester: FocusRequester,
) {
    @Composable
    fun SeasonTabsContent(scope: LazyGridItemScope) {
        val tabs = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .testTag("seasons")
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
            modifier = tabs,
        ) {
            // Tabs appear in the order of the seasons list; nothing here sorts them.
            for (tab in seasons) {
                // A null state matches no tab, so none is selected; e.g. with state 2 and seasons
                // [1, 2, 3] only the middle tab is selected.
                val selected = state.value == tab
                // getValue throws NoSuchElementException when a season has no entry, so
                // focusRequesters must hold a key for every number in seasons.
                val requester = focusRequesters.getValue(tab)
                SeasonTab(
                    tab,
                    selected,
                    requester,
                    {
                        state.value = tab
                    },
                ) {
                    // Focus moves to the start requester when a start exists, otherwise to the fallback.
                    notify(0, if (episode != null) startRequester else fallbackRequester)
                }
            }
        }
    }
}
