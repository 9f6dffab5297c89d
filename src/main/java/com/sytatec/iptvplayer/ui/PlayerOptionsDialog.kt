/*
 * Shows a panel at the right edge of the screen, over the player, for choosing the audio track,
 * the subtitle track and the picture scaling. PlayerOptionsDialog keeps a snapshot of the player's
 * tracks that a listener refreshes. It turns that snapshot into audio and text choices with
 * trackChoices and draws each choice as an OptionRow. Clicking a track choice passes its override
 * and type to the player, while clicking a scale mode goes to onScaleChanged. Focus starts on the
 * first audio row, or on the subtitle Off row when there is no audio.
 */
package com.sytatec.iptvplayer.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import com.sytatec.iptvplayer.playback.isCaptionMime
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.Dimens
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.focusSurface
import java.util.Locale

/**
 * The audio, subtitles and picture panel over the player: one list per kind, the choice in use
 * marked. Picking a track hands its override to the player; Off clears the subtitles; picking a
 * picture mode reports it. Back closes the panel.
 */
@Composable
fun PlayerOptionsDialog(
    player: Player?,
    onDismiss: () -> Unit,
    scaleMode: ScaleMode,
    onScaleChanged: (ScaleMode) -> Unit,
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val strings = LocalContentType.current
    // The lists follow the player's tracks, so a choice shows as soon as the player reports it.
    var current by remember(player) { mutableStateOf(player?.currentTracks ?: Tracks.EMPTY) }
    // The listener is added for the current player and removed on dispose, so switching to another
    // player or to null drops the old listener; remember(player) above resets the snapshot at the
    // same time.
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onTracksChanged(tracks: Tracks) {
                current = tracks
            }
        }
        player?.addListener(listener)
        onDispose { player?.removeListener(listener) }
    }
    // Both lists are rebuilt from current on each recomposition, and both are empty when player is
    // null because current is then Tracks.EMPTY.
    val audio = trackChoices(current, C.TRACK_TYPE_AUDIO, strings)
    val subtitles = trackChoices(current, C.TRACK_TYPE_TEXT, strings)
    // The requester goes to the first audio row, or to Off when there is no audio, and Off is
    // always drawn, so some row always carries it.
    val firstFocus = remember { FocusRequester() }
    LaunchedEffect(Unit) { requestFocusRepeatedly(firstFocus) }
    BackHandler { onDismiss() }
    Box(
        Modifier
            .fillMaxSize()
            .onPreviewKeyEvent { event ->
                if (event.key != Key.Back) return@onPreviewKeyEvent false
                // Back is consumed on both key-down and key-up, but only key-up dismisses, so one
                // press calls onDismiss once.
                if (event.type == KeyEventType.KeyUp) onDismiss()
                true
            },
        contentAlignment = Alignment.CenterEnd,
    ) {
        // CenterEnd on the Box puts this fixed-width column at the right edge, and it scrolls
        // vertically when the three sections are taller than the screen.
        Column(
            Modifier
                .width(Dimens.panelWidth)
                .fillMaxHeight()
                .background(palette.background.copy(alpha = 0.94f))
                .verticalScroll(rememberScrollState())
                .padding(Spacing.lg)
                .testTag("player-options"),
            verticalArrangement = Arrangement.spacedBy(Spacing.xs),
        ) {
            Text(strings.audioSubtitlesPictureUpper(), color = palette.accent, style = typography.label)
            // The audio header and rows appear only when the player reports audio tracks, whereas
            // the subtitles section always has at least its Off row.
            if (audio.isNotEmpty()) {
                Text(strings.audioUpper(), color = palette.muted, style = typography.label)
                audio.forEachIndexed { index, choice ->
                    OptionRow(choice.label, choice.selected, "audio-${choice.key}", if (index == 0) firstFocus else null) {
                        // The choice carries an override for its own group and track index,
                        // together with the audio track type it was built for.
                        player?.setTrackSelectionOverride(choice.override, choice.type)
                    }
                }
            }
            Text(strings.subtitlesUpper(), color = palette.muted, style = typography.label)
            // Off shows as selected exactly when no subtitle track is selected, and clicking it
            // passes a null override for the text type.
            OptionRow(
                strings.offLabel(),
                subtitles.none { it.selected },
                "subtitles-off",
                if (audio.isEmpty()) firstFocus else null,
            ) { player?.setTrackSelectionOverride(null, C.TRACK_TYPE_TEXT) }
            subtitles.forEach { choice ->
                OptionRow(choice.label, choice.selected, "subtitles-${choice.key}", null) {
                    player?.setTrackSelectionOverride(choice.override, choice.type)
                }
            }
            Text(strings.pictureUpper(), color = palette.muted, style = typography.label)
            // One row is drawn per ScaleMode entry, in declaration order, and the row equal to
            // scaleMode is marked; the tag uses the lowercased name, e.g. "scale-fit".
            ScaleMode.entries.forEach { mode ->
                OptionRow(mode.label(strings), mode == scaleMode, "scale-${mode.name.lowercase()}", null) {
                    onScaleChanged(mode)
                }
            }
        }
    }
}

/** The label of a picture mode. */
fun ScaleMode.label(strings: AppStrings): String = when (this) {
    ScaleMode.FIT -> strings.fitLabel()
    // FILL is labelled with the stretch string.
    ScaleMode.FILL -> strings.stretchLabel()
    ScaleMode.ZOOM -> strings.zoomLabel()
}

/**
 * One choice per track of [type], labelled by its title, else its language, else its number;
 * CEA captions read as closed captions. Each carries the override that selects it.
 */
fun trackChoices(tracks: Tracks, type: Int, strings: AppStrings): List<TrackChoice> =
    tracks.groups.filter { it.type == type }.flatMapIndexed { groupIndex, group ->
        (0 until group.length).map { trackIndex ->
            val format = group.getTrackFormat(trackIndex)
            // A blank tag or "und" counts as no language; otherwise the tag's English display name
            // is used, e.g. "fr" becomes "French", and the raw tag is kept if that name is blank.
            val language = format.language?.takeIf { it.isNotBlank() && it != "und" }
                ?.let { Locale.forLanguageTag(it).getDisplayLanguage(Locale.ENGLISH).ifBlank { it } }
            // Captions with a CEA MIME type always read as closed captions, even when the track
            // has a title. The number comes from the group's position among groups of this type,
            // so every track in one group shares it; e.g. an untitled, unlabelled track in the
            // second audio group gets trackLabel(2).
            val label = when {
                isCaptionMime(format.sampleMimeType) -> strings.closedCaptionsLabel()
                !format.label.isNullOrBlank() -> format.label
                language != null -> language
                else -> strings.trackLabel(groupIndex + 1)
            }
            // The key joins the group id and track index, so tracks inside one group stay distinct
            // in the row tags.
            TrackChoice(
                key = "${group.mediaTrackGroup.id}:$trackIndex",
                label = label,
                selected = group.isTrackSelected(trackIndex),
                override = TrackSelectionOverride(group.mediaTrackGroup, trackIndex),
                type = type,
            )
        }
    }

/**
 * Draws one choice as a focusable, clickable line of text; Enter, hover and click all run onClick,
 * and a requester is attached only when one is given.
 */
@Composable
private fun OptionRow(label: String, selected: Boolean, tag: String, requester: FocusRequester?, onClick: () -> Unit) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val interaction = remember { MutableInteractionSource() }
    // One interaction source feeds focusable, clickable and the hover helper, so focused follows
    // this row.
    val focused by interaction.collectIsFocusedAsState()
    // Selected wins over focused for colour, so a focused row that is already selected still shows
    // in the accent colour.
    Text(
        label,
        Modifier
            .fillMaxWidth()
            .testTag(tag)
            .focusSurface(focused, raised = selected)
            .then(requester?.let { Modifier.focusRequester(it) } ?: Modifier)
            .selectOnEnter(onClick)
            .focusOnHover(interaction)
            .focusable(interactionSource = interaction)
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(horizontal = Spacing.sm, vertical = Spacing.xs),
        color = if (selected) palette.accent else if (focused) palette.text else palette.muted,
        style = typography.body,
    )
}
