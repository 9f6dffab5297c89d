/*
 * Draws a playback information card anchored to the bottom of the screen, over a dark gradient,
 * with optional artwork, a text column about the current item and a fixed-width column of stream
 * facts. The focused flag adds the description and the hint line, and null or blank fields drop
 * their rows. rememberFacts keeps StreamFacts in Compose state keyed on the player. It registers a
 * PlayerListener that rebuilds that state when tracks or video size change, and ListenerDisposable
 * removes the listener when the player changes or the caller leaves composition. Because
 * facts.value is read during composition, each listener update recomposes whoever passed the facts
 * into PlayingBar.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Shapes
import com.sytatec.iptvplayer.ui.theme.Spacing

private val logoSize = 56.dp
/**
 * Fixed width so the weighted text column beside it takes whatever row width the artwork and this
 * column leave.
 */
private val streamPanelWidth = 260.dp

/**
 * The BoxScope receiver is required because align(Alignment.BottomCenter) only exists there, so
 * callers must invoke this inside a Box, usually one covering the video. A null clockText hides
 * the clock, and footer is drawn between the main row and the hint.
 */
@Composable
fun BoxScope.PlayingBar(
    playing: NowPlaying,
    badge: String,
    facts: StreamFacts,
    hint: String,
    focused: Boolean,
    panelTag: String,
    clockText: String? = null,
    footer: @Composable ColumnScope.() -> Unit = {},
) {
    val palette = LocalPalette.current
    val type = LocalTypography.current
    // The gradient runs from transparent at the top to 72% black at the bottom, so the card stays
    // readable over bright video.
    Box(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.72f))))
            .padding(horizontal = Spacing.xxl, vertical = Spacing.md),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .testTag(panelTag)
                .background(palette.surface.copy(alpha = 0.94f), Shapes.cardShape)
                .border(1.dp, palette.outline, Shapes.cardShape)
                .padding(horizontal = Spacing.md, vertical = Spacing.sm),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Spacing.md),
            ) {
                // Artwork is shown only when a URL exists; without it the text column starts at
                // the card's left padding.
                playing.artwork?.let { url ->
                    ImageWithInitial(
                        of = url,
                        name = playing.source,
                        initialStyle = type.programmeTitle,
                        modifier = Modifier.size(logoSize),
                    )
                }
                // weight(1f) makes long titles ellipsize inside the space left over rather than
                // pushing the stream column out of the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(Spacing.xxs),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = badge,
                            color = palette.background,
                            style = type.label,
                            modifier = Modifier
                                .testTag("panel-badge")
                                .background(palette.accent, Shapes.chipShape)
                                .padding(horizontal = Spacing.xs, vertical = 2.dp),
                        )
                        Spacer(Modifier.width(Spacing.sm))
                        // The source line is skipped when it equals the title, so source "News 24"
                        // with title "News 24" shows only the title line.
                        if (playing.source != playing.title) {
                            Text(
                                text = playing.source,
                                color = palette.muted,
                                style = type.channelName,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier.testTag("panel-source"),
                            )
                        }
                        // The weighted Spacer pushes the clock to the right end of the badge row;
                        // without clockText no spacer is added and the source stays next to the
                        // badge.
                        if (clockText != null) {
                            Spacer(Modifier.weight(1f))
                            Text(
                                text = clockText,
                                color = palette.text,
                                style = type.channelName,
                                modifier = Modifier.testTag("panel-clock"),
                            )
                        }
                    }
                    Text(
                        text = playing.title,
                        color = palette.text,
                        style = type.channelName,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.testTag("panel-title"),
                    )
                    playing.detail?.let {
                        Text(text = it, color = palette.muted, style = type.metadata, maxLines = 1)
                    }
                    // Missing start or end labels become empty text, so the bar still gets a
                    // weighted slot between them. Passing playing.progress below relies on Kotlin
                    // smart-casting it to non-null after this check.
                    if (playing.progress != null) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                        ) {
                            Text(text = playing.startLabel ?: "", color = palette.text, style = type.metadata)
                            Box(modifier = Modifier.weight(1f)) {
                                ProgressBar(progress = playing.progress)
                            }
                            Text(text = playing.endLabel ?: "", color = palette.muted, style = type.metadata)
                        }
                    }
                    // The description is only worth the space while the panel is focused, and it
                    // is capped at two lines.
                    if (focused && !playing.description.isNullOrBlank()) {
                        Text(
                            text = playing.description,
                            color = palette.muted,
                            style = type.body,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    if (playing.next != null) {
                        Row {
                            // The "next" label text comes from LocalContentType rather than a
                            // fixed string.
                            Text(LocalContentType.current.nextBadge(), color = palette.accent, style = type.label)
                            Spacer(Modifier.width(Spacing.sm))
                            Text(
                                text = playing.next,
                                color = palette.text,
                                style = type.metadata,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                }
                // StreamList may emit nothing, in which case the text column's weight takes the
                // full remaining width.
                StreamList(facts = facts)
            }
            // The footer sits inside the card's column, so it gets the same Spacing.sm gaps as the
            // other rows.
            footer()
            if (focused) {
                Text(text = hint, color = palette.muted, style = type.label)
            }
        }
    }
}

@Composable
private fun StreamList(facts: StreamFacts) {
    val palette = LocalPalette.current
    val type = LocalTypography.current
    val summary = facts.summaryParts()
    val strings = LocalContentType.current
    val audio = facts.audioLanguageLabel(strings.englishLocale())
    val subtitles = facts.subtitleLanguageLabel(strings.englishLocale())
    // Returning early emits nothing, so a player with no known facts does not leave an empty 260dp
    // block in the row.
    if (summary.isEmpty() && audio == null && subtitles == null) return
    Column(
        modifier = Modifier.width(streamPanelWidth).testTag("panel-stream"),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
    ) {
        // FlowRow wraps chips onto extra lines once they exceed the fixed column width.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
            verticalArrangement = Arrangement.spacedBy(Spacing.xs),
        ) {
            summary.forEach { chip ->
                Text(
                    text = chip,
                    color = palette.text,
                    style = type.label,
                    modifier = Modifier
                        .border(1.dp, palette.outline, Shapes.chipShape)
                        .background(palette.surfaceRaised, Shapes.chipShape)
                        .padding(horizontal = Spacing.xs, vertical = 3.dp),
                )
            }
        }
        // listOfNotNull drops absent labels. For example, a known audio language with null
        // subtitles gives one line formatted by fromName.
        listOfNotNull(audio?.let { strings.fromName(it) }, subtitles?.let { strings.subtitlesLanguagesLabel(it) }).forEach { line ->
            Text(text = line, color = palette.muted, style = type.metadata, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** Reactive [StreamFacts] that refresh when the player's tracks or video size change. */
@Composable
fun rememberFacts(player: Player?): StreamFacts {
    // Keying remember on the player resets the state when the player instance changes. The initial
    // value is read straight from the player, so the first frame shows facts without waiting for a
    // callback.
    val facts = remember(player) { mutableStateOf(StreamFacts.fromPlayer(player)) }
    // When the player key changes, Compose disposes the previous effect first, so the old listener
    // is removed before a new one is added to the new player.
    DisposableEffect(player) {
        // The listener writes into the same MutableState remembered above. With a null player it
        // is created but never registered, and its disposal does nothing.
        val listener = PlayerListener(player, facts)
        player?.addListener(listener)
        ListenerDisposable(player, listener)
    }
    // Reading .value here subscribes the calling composable, so each listener write triggers
    // recomposition.
    return facts.value
}
