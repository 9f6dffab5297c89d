/*
 * Wraps a ContentSelectionListener during an import: each channel, film and episode goes to the
 * delegate first and is then counted, and every 500th of a kind sends a progress update with the
 * running total. Series records and refreshes pass straight through uncounted.
 */
package com.sytatec.iptvplayer.sync

import com.sytatec.iptvplayer.data.Channel
import com.sytatec.iptvplayer.data.ContentSelectionListener
import com.sytatec.iptvplayer.data.Episode
import com.sytatec.iptvplayer.data.Movie
import com.sytatec.iptvplayer.data.SeriesRecord
import com.sytatec.iptvplayer.sync.ImportProgress.ImportStage

/**
 * Counts the titles parsed during an import and reports progress in fixed intervals.
 * Selections are forwarded to the real sink first.
 */
private class ProgressReportingSink(
    private val delegate: ContentSelectionListener,
    private val onProgress: (ImportProgress) -> Unit,
) : ContentSelectionListener {
    /**
     * One running total per kind, each starting at zero.
     */
    private var channels = 0
    private var films = 0
    private var series = 0

    override fun onChannelSelected(channel: Channel) {
        delegate.onChannelSelected(channel)
        channels += 1
        // Example: the 500th and 1000th channels report; a total of 1234 sends two updates, and
        // the last 234 are never reported.
        if (channels % PROGRESS_INTERVAL == 0) {
            onProgress(ImportProgress(ImportStage.CHANNELS, channels))
        }
    }

    override fun onProgramSelected(movie: Movie) {
        delegate.onProgramSelected(movie)
        films += 1
        if (films % PROGRESS_INTERVAL == 0) {
            onProgress(ImportProgress(ImportStage.FILMS, films))
        }
    }

    override fun onEpisodeSelected(episode: Episode) {
        delegate.onEpisodeSelected(episode)
        // Episodes, not series records, drive the SERIES count.
        series += 1
        if (series % PROGRESS_INTERVAL == 0) {
            onProgress(ImportProgress(ImportStage.SERIES, series))
        }
    }

    override fun onSeriesSelected(series: SeriesRecord) = delegate.onSeriesSelected(series)

    override fun onRefresh() = delegate.onRefresh()

    private companion object {
        const val PROGRESS_INTERVAL = 500
    }
}
