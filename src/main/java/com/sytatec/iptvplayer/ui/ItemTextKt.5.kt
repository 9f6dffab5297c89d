package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import com.sytatec.iptvplayer.ui.text.LocalStrings
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Shapes
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.weather.WeatherPlace
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private val dateTimeFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMM HH:mm")

// Weather city search box with its result rows and a row that clears the city.
@Composable
private fun weatherCitySearch(
    current: String?,
    search: suspend (String) -> List<WeatherPlace>,
    onPick: (WeatherPlace?) -> Unit,
) {
    val strings = LocalStrings.current
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val focusManager = LocalFocusManager.current
    var searching by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    // Null means no search has finished since the box opened, so no rows or empty-result text
    // show; an empty list means the search found nothing.
    var results by remember { mutableStateOf<List<WeatherPlace>?>(null) }
    var searchJob by remember { mutableStateOf<Job?>(null) }
    val scope = rememberCoroutineScope()

    fun toggleSearch() {
        searching = !searching
        if (!searching) {
            // Closing the box clears the search state.
            searchJob?.cancel()
            searchJob = null
            query = ""
            results = null
        }
    }

    // Tapping the row opens or closes the search box.
    StatusRow(
        label = strings.weatherCityLabel(),
        testTag = "setting-weather-city",
        onClick = ::toggleSearch,
        content = current ?: strings.weatherNotSet(),
    )
    if (searching) {
        Text(strings.weatherCityHint(), color = palette.muted, style = typography.metadata)
        BasicTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("weather-city-field")
                // Down moves focus on to the rows below the field.
                .onPreviewKeyEvent(
                    remember(focusManager) {
                        // Remembered per focus manager so the handler is not rebuilt on every
                        // recomposition.
                        keyHandler@{ event: KeyEvent ->
                            if (event.key != Key.DirectionDown) return@keyHandler false
                            // Focus moves on the press alone; acting on the release too would skip
                            // a second row.
                            if (event.type == KeyEventType.KeyDown) {
                                focusManager.moveFocus(FocusDirection.Down)
                            }
                            // Both the press and the release of Down are consumed, so the text
                            // field never acts on Down and focus moves only once per press.
                            true
                        }
                    },
                )
                .background(palette.surfaceRaised, Shapes.cardShape)
                .padding(Spacing.sm),
            textStyle = typography.channelName.copy(color = palette.text),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(
                onSearch = {
                    searchJob?.cancel()
                    searchJob = scope.launch { results = search(query) }
                },
            ),
            singleLine = true,
            cursorBrush = SolidColor(palette.accent),
        )
        // Rows stay hidden until a search completes, and stay until the next search replaces them.
        results?.let { list ->
            if (list.isEmpty()) {
                Text(strings.noPlaceByName(), color = palette.muted, style = typography.metadata)
            }
            // Rows are tagged by their position in the latest result list.
            list.forEachIndexed { index, place ->
                StatusRow(
                    label = place.name,
                    testTag = "weather-place-$index",
                    onClick = remember(onPick, place) {
                        {
                            onPick(place)
                            // The running search is cancelled before results is cleared, so a late
                            // result cannot refill the list after the box closes.
                            searchJob?.cancel()
                            searchJob = null
                            searching = false
                            query = ""
                            results = null
                        }
                    },
                )
            }
        }
        // The clear row appears only when a city is set.
        if (current != null) {
            StatusRow(
                label = strings.stopWeatherLabel(),
                testTag = "weather-clear",
                onClick = remember(onPick) {
                    {
                        // A null pick tells the caller to unset the city.
                        onPick(null)
                        // As with a pick, cancel first so no pending search writes results after
                        // the reset.
                        searchJob?.cancel()
                        searchJob = null
                        searching = false
                        query = ""
                        results = null
                    }
                },
            )
        }
    }
}
