/*
 * Callbacks for content picks and refresh requests; implementers must override every method except
 * series selection.
 */
package com.sytatec.iptvplayer.data

interface ContentSelectionListener {
    fun onChannelSelected(channel: Channel)
    fun onProgramSelected(program: Movie)
    fun onEpisodeSelected(episode: Episode)
    /**
     * Has an empty default body, so implementers may ignore series picks.
     */
    fun onSeriesSelected(series: SeriesRecord) {}
    fun onRefresh()
}
