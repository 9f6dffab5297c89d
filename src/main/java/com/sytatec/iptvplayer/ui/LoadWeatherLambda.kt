/*
 * Suspend block that reads the current query, awaits the loader with it and stores the returned
 * places in state.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.MutableState
import com.sytatec.iptvplayer.weather.WeatherPlace
import kotlinx.coroutines.CoroutineScope

private class LoadWeatherLambda(
    private val loader: suspend (String) -> List<WeatherPlace>,
    private val query: MutableState<String>,
    private val state: MutableState<List<WeatherPlace>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The query is read once, so the stored places match the query at call time even if it
        // changes meanwhile.
        val current = query.value
        state.value = loader(current)
    }
}
