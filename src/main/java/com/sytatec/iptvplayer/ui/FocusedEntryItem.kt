/*
 * Renders the series cell at an index as a SeriesCard that calls onSeriesClick when opened, and
 * attaches the shared card FocusRequester to at most one card.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.sytatec.iptvplayer.data.SeriesListing

// Come [FocusedGridItem]: il FocusRequester va solo alla voce del primo elemento.
class FocusedEntryItem(
    private val seriesList: List<SeriesListing>,
    private val cardFocusRequester: FocusRequester?,
    private val onSeriesClick: (SeriesListing) -> Unit,
    private val focusedItems: List<SeriesListing>,
) {

    @Composable
    fun composeItem(scope: LazyGridItemScope, index: Int) {
        val series = seriesList[index]
        SeriesCard(
            series = series,
            requester = cardFocusRequester.takeIf {
                // Matches by id, not by index, so when focusedItems is empty no card gets the
                // requester.
                series.id == focusedItems.firstOrNull()?.id
            },
            onOpen = { onSeriesClick(series) },
        )
    }
}
