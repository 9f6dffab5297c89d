package com.sytatec.iptvplayer.sync

import com.sytatec.iptvplayer.data.Channel
import com.sytatec.iptvplayer.data.ContentSelectionListener
import com.sytatec.iptvplayer.data.Episode
import com.sytatec.iptvplayer.data.Movie
import com.sytatec.iptvplayer.data.SeriesRecord

// Passes on to [delegate] only the rows that belong to [scope]; rows of any other
// row set are dropped here.
private class ScopeFilter(
    private val delegate: ContentSelectionListener,
    private val scope: SyncScope,
) : ContentSelectionListener {

    // Every row the importer handed over, whether it was passed on or not.
    var acceptedCount = 0
        /**
         * Only the callbacks below raise it; it is never reset, so one filter counts one import.
         */
        private set

    override fun onChannelSelected(channel: Channel) {
        acceptedCount++
        if (scope == SyncScope.LIVE) delegate.onChannelSelected(channel)
    }
    override fun onProgramSelected(movie: Movie) {
        acceptedCount++
        if (scope == SyncScope.FILMS) delegate.onProgramSelected(movie)
    }
    override fun onEpisodeSelected(episode: Episode) {
        acceptedCount++
        if (scope == SyncScope.SERIES) delegate.onEpisodeSelected(episode)
    }
    /**
     * Series records and episodes both belong to SERIES, so both pass on under that one scope.
     */
    override fun onSeriesSelected(series: SeriesRecord) {
        acceptedCount++
        if (scope == SyncScope.SERIES) delegate.onSeriesSelected(series)
    }
    /**
     * Refresh goes through whatever the scope, so the delegate still hears it even when every row
     * was dropped.
     */
    override fun onRefresh() = delegate.onRefresh()
}
