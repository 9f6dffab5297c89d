/*
 * Draws the series header for a lazy grid item: a cropped poster beside a column holding a back
 * button, the title, optional facts and plot, and a play-or-continue button when a starting
 * episode is known. Every input arrives through the constructor, so invoke only reads values. The
 * focusedIndexState and focusRequesters map, shared with the season entries, tie the primary
 * button to whichever season currently has focus. Pressing Down on that button passes focus to
 * that entry through onFocusRequest instead of the default focus search.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import com.sytatec.iptvplayer.data.ContentId
import com.sytatec.iptvplayer.data.Episode
import com.sytatec.iptvplayer.data.SeriesListing
import com.sytatec.iptvplayer.data.SeriesPage
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.theme.Palette
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.Typography

internal class SeriesGridItem(
    private val series: SeriesListing,
    private val textStyles: Typography,
    private val strings: AppStrings,
    private val title: String,
    private val focusRequester: FocusRequester,
    private val onBack: () -> Unit,
    private val colors: Palette,
    private val items: List<Episode>,
    private val details: SeriesPage?,
    private val selectedItem: SeriesStart?,
    private val primaryFocusRequester: FocusRequester,
    private val focusRequesters: Map<Int, FocusRequester>,
    private val focusedIndexState: MutableState<Int>,
    private val onFocusRequest: (Int, FocusRequester?) -> Unit,
    private val onSelect: (Episode) -> Unit,
) {
    /**
     * The poster's width is cardHeightDp and its height follows the 2:3 ratio, so a width of 120
     * dp would give a height of 180 dp.
     */
    @Composable
    fun invoke(scope: LazyGridItemScope) {
        // Top alignment keeps the poster and the text column level at their top edges, whichever
        // of the two is taller.
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.xl),
            verticalAlignment = Alignment.Top,
        ) {
            ImageWithInitial(
                of = ContentId.Series(series.id),
                name = series.title,
                initialStyle = textStyles.display,
                modifier = Modifier
                    .width(cardHeightDp)
                    .aspectRatio(2f / 3f),
                scale = ContentScale.Crop,
            )

            Column(
                verticalArrangement = Arrangement.spacedBy(Spacing.sm),
                horizontalAlignment = Alignment.Start,
            ) {
                // The label joins the back text and the title with a middle dot: "Back" and
                // "Drama" would read "Back · Drama". The focusRequester lets callers move focus
                // onto this button.
                ActionButton(
                    label = "${strings.backLabel()} · $title",
                    tag = "series-back",
                    onClick = onBack,
                    modifier = Modifier.focusRequester(focusRequester).then(focusExitModifier()),
                )
                // The title is capped at two lines and ends in an ellipsis when it is longer.
                Text(
                    text = series.title,
                    color = colors.text,
                    style = textStyles.programmeTitle,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.testTag("series-title"),
                )
                // The facts row is left out when seriesSubtitle returns null; page details may be null
                // here, so they are passed as nullable.
                seriesSubtitle(series, items, details?.details, strings)?.let { facts ->
                    Text(
                        text = facts,
                        color = colors.muted,
                        style = textStyles.metadata,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.testTag("series-facts"),
                    )
                }
                // No plot text is shown until page details with a plot exist.
                details?.details?.plot?.let { plot ->
                    Text(
                        text = plot,
                        color = colors.text,
                        style = textStyles.body,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.testTag("series-plot"),
                    )
                }

                // Adds a small gap between the text block and the primary button.
                Spacer(Modifier.height(Spacing.xs))

                // The primary button is left out entirely when selectedItem is null.
                selectedItem?.let { selected ->
                    val label = episodeLabel(selected.episode, strings)
                    // The continuing flag only changes the wording; both branches format the same
                    // episode label.
                    val actionText = if (selected.continuing) {
                        strings.continueCode(label)
                    } else {
                        strings.playCode(label)
                    }
                    // Clicking sends the selected episode to onSelect, and the button's width is
                    // fixed at maxCardWidthDp.
                    PrimaryButton(
                        text = actionText,
                        testTag = "series-primary",
                        onClick = { onSelect(selected.episode) },
                        modifier = Modifier
                            .width(maxCardWidthDp)
                            .focusRequester(primaryFocusRequester)
                            .then(focusExitModifier())
                            .onPreviewKeyEvent {
                                // Down moves focus to the focused season's requester, if there is one.
                                if (it.key == Key.DirectionDown && focusRequesters[focusedIndexState.value] != null) {
                                    // Both the press and the release of Down are consumed while a
                                    // target exists, but only the press requests focus, so one key
                                    // press moves focus once and the release never reaches the
                                    // default focus search.
                                    if (it.type == KeyEventType.KeyDown) {
                                        // With focusedIndexState at 2 and a requester stored under
                                        // key 2, this calls onFocusRequest(1, that requester).
                                        onFocusRequest(1, focusRequesters[focusedIndexState.value])
                                    }
                                    true
                                } else {
                                    // Returning false for any other key, or when no requester
                                    // exists for the focused index, leaves the key event to the
                                    // default handling.
                                    false
                                }
                            },
                    )
                }
            }
        }
    }
}
