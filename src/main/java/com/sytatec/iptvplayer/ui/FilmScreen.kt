/*
 * Shows a full-screen details page for one movie listing: the poster, the title, metadata chips,
 * the plot, a credits line and the Play or Continue buttons. Extra details load in the background
 * for each film id. Until they arrive, only the listing's own data is shown, and the chips and
 * credits line fill in on a later recomposition. Plain helper functions work out the playback
 * action, the clock text, the chips and the credits line that the composable displays. Focus moves
 * to the first button unless it is suppressed. The content row keeps directional focus moves from
 * leaving the page, and Back or Escape is caught before child views see it.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.sytatec.iptvplayer.data.ContentId
import com.sytatec.iptvplayer.data.FilmDetails
import com.sytatec.iptvplayer.data.MovieListing
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Shapes
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.focusSurface
import kotlin.math.cos
import kotlin.math.sin

/**
 * Directional focus moves whose exit from the content row is cancelled by giveBack.
 */
val exitDirections = setOf(
    FocusDirection.Left, FocusDirection.Right,
    FocusDirection.Up, FocusDirection.Down,
    FocusDirection.Next, FocusDirection.Previous,
)

/**
 * Cancel blocks the move, so D-pad focus stays inside the page. Any other direction, such as Enter
 * or Exit, gets Default and falls through to normal focus handling.
 */
private fun giveBack(direction: FocusDirection): FocusRequester =
    if (direction in exitDirections) FocusRequester.Cancel else FocusRequester.Default

/**
 * Only a strictly positive resume position gives CONTINUE. For example, null or 0L gives PLAY and
 * 1L gives CONTINUE.
 */
fun playActionFor(resumeAt: Long?): PlaybackAction =
    if (resumeAt != null && resumeAt > 0L) PlaybackAction.CONTINUE else PlaybackAction.PLAY

/**
 * The milliseconds are truncated to whole seconds, and negative input is clamped to zero. The
 * hours field appears only when it is non-zero and is not zero-padded. For example, 3_725_000
 * gives "1:02:05" and 65_000 gives "01:05".
 */
fun formatTime(positionMs: Long): String {
    val totalSeconds = (positionMs / 1000).coerceAtLeast(0L)
    val hours = totalSeconds / 3600
    val minutes = totalSeconds % 3600 / 60
    val seconds = totalSeconds % 60
    return if (hours > 0L) "%d:%02d:%02d".format(hours, minutes, seconds)
    else "%02d:%02d".format(minutes, seconds)
}

/**
 * The chips come in a fixed order: year, runtime, rating, then at most maxGenreChips genres. Each
 * missing value is skipped. The year from details takes precedence over the listing's year. The
 * rating gets one decimal place using the locale from strings.englishLocale().
 */
fun filmChips(film: MovieListing, details: FilmDetails?, strings: AppStrings): List<FilmChip> {
    val year = (details?.year ?: film.year)?.let { FilmChip(it.toString()) }
    val runtime = details?.runtimeMinutes?.let { FilmChip(strings.durationText(it)) }
    val rating = details?.rating?.let { FilmChip("%.1f".format(strings.englishLocale(), it), star = true) }
    val head = listOfNotNull(year, runtime, rating)
    // A null genre becomes an empty string, and that yields no chips because blank pieces are
    // filtered out. For example, "Drama / Crime, Thriller" splits into Drama, Crime and Thriller,
    // and only Drama and Crime are kept.
    val genres = (details?.genre ?: "")
        .split(',', '/', '|')
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .take(maxGenreChips)
        .map { FilmChip(it) }
    return head + genres
}

/**
 * Returns null rather than an empty string when there is neither a director nor a cast. When both
 * are present, they are joined with a middle dot.
 */
fun filmSubtitle(details: FilmDetails?, strings: AppStrings): String? {
    val director = details?.director?.let { strings.directedBy(it) }
    val cast = details?.cast?.let { strings.withCast(it) }
    return listOfNotNull(director, cast).ifEmpty { null }?.joinToString(" · ")
}

// Initial focus goes to Continue when there is a resume position, otherwise to Play.
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun FilmDetailsOverlay(
    film: MovieListing,
    from: String,
    resumeAt: Long?,
    loadDetails: suspend (MovieListing) -> FilmDetails?,
    suppressFocus: Boolean,
    onPlay: (resume: Boolean) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalPalette.current
    val type = LocalTypography.current
    val strings = LocalContentType.current

    // Loading restarts whenever film.id changes. The value starts as null, and it stays null if
    // loadDetails returns null.
    val details by produceState<FilmDetails?>(null, film.id) { value = loadDetails(film) }
    val playFocus = remember { FocusRequester() }
    val continueFocus = remember { FocusRequester() }
    // Recomputed on every composition, so a changed resumeAt switches both the focus target and
    // which buttons are shown.
    val action = playActionFor(resumeAt)
    // Runs again when the film, the action or suppressFocus changes, so clearing suppressFocus
    // requests focus again. The Continue button exists only when the action is CONTINUE, which
    // matches the requester chosen here.
    LaunchedEffect(film.id, action, suppressFocus) {
        if (!suppressFocus) {
            (if (action == PlaybackAction.CONTINUE) continueFocus else playFocus).requestFocusRepeatedly()
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(palette.background)
            .testTag("film-page")
            // Take pointer input without acting on it.
            .pointerInput(Unit) {
                // This loop runs until the pointerInput coroutine is cancelled when the box leaves
                // composition.
                awaitPointerEventScope { while (true) awaitPointerEvent() }
            }
            .onPreviewKeyEvent { event ->
                val dismiss = event.key == Key.Back || event.key == Key.Escape
                // onBack fires only on key-up. Both the down and the up events return true, so the
                // whole key press is consumed in the preview pass and never reaches the focused
                // button.
                if (dismiss && event.type == KeyEventType.KeyUp) onBack()
                dismiss
            }
            .padding(Spacing.xxl),
    ) {
        // The exit property hands every directional move out of this focus group to giveBack.
        Row(
            modifier = Modifier
                .focusProperties { exit = { direction -> giveBack(direction) } }
                .focusGroup(),
            horizontalArrangement = Arrangement.spacedBy(Spacing.xl),
            verticalAlignment = Alignment.Top,
        ) {
            // The poster has a fixed width and a 2:3 aspect ratio, so 240dp wide gives 360dp tall,
            // cropped to fill.
            ImageWithInitial(
                of = ContentId.Movie(film.id),
                name = film.title,
                initialStyle = type.display,
                modifier = Modifier.width(posterWidth).aspectRatio(2f / 3f),
                scale = ContentScale.Crop,
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(Spacing.sm),
                horizontalAlignment = Alignment.Start,
            ) {
                // The back link names the screen the user came from, taken from the from
                // parameter.
                ActionButton(label = "${strings.backLabel()} · $from", onBack = onBack)
                Text(
                    text = film.title,
                    style = type.programmeTitle,
                    color = palette.text,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.testTag("film-title"),
                )
                // Recomputed on each composition, so the list grows from just the listing year to
                // the full set once details arrive.
                val chips = filmChips(film, details, strings)
                if (chips.isNotEmpty()) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
                        verticalAlignment = Alignment.Top,
                        modifier = Modifier.testTag("film-chips"),
                    ) {
                        chips.forEach { ChipView(it) }
                    }
                }
                // Shown only after details have loaded and include a plot. It is cut off at five
                // lines.
                details?.plot?.let {
                    Text(
                        text = it, style = type.body, color = palette.text,
                        maxLines = 5, overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.testTag("film-plot"),
                    )
                }
                filmSubtitle(details, strings)?.let {
                    Text(
                        text = it, style = type.metadata, color = palette.muted,
                        maxLines = 2, overflow = TextOverflow.Ellipsis,
                    )
                }
                Spacer(Modifier.height(Spacing.xs))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The null check is what lets resumeAt smart-cast to Long for formatTime, even
                    // though CONTINUE already implies a non-null position.
                    if (resumeAt != null && action == PlaybackAction.CONTINUE) {
                        PrimaryButton(
                            strings.continueAtClock(formatTime(resumeAt)),
                            "film-continue",
                            Modifier
                                .width(buttonWidth)
                                .focusRequester(continueFocus)
                                .trackFocus(continueFocus),
                        ) { onPlay(true) }
                    }
                    // Play is always present and calls onPlay with resume set to false. It is also
                    // the focus target whenever the action is PLAY.
                    PrimaryButton(
                        strings.playLabel(),
                        "film-play",
                        Modifier
                            .width(buttonWidth)
                            .focusRequester(playFocus)
                            .trackFocus(playFocus),
                    ) { onPlay(false) }
                }
            }
        }
    }
}

/**
 * Draws a focusable, clickable text button, by default tagged as the film back link. One
 * interaction source drives the focus surface, the hover focus, the focusable state and the click,
 * so the focused flag shown is the one those modifiers report. Enter goes through selectOnEnter
 * and pointer clicks go through clickable. Both call onBack, and clickable adds no ripple. The
 * label turns accent-coloured while the button is focused.
 */
@Composable
fun ActionButton(
    label: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    tag: String = "film-back",
) {
    val palette = LocalPalette.current
    val type = LocalTypography.current
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    Box(
        modifier = modifier
            .testTag(tag)
            .focusSurface(focused = focused, shape = Shapes.chipShape, color = palette.background)
            .selectOnEnter(onBack)
            .focusOnHover(interaction)
            .focusable(interactionSource = interaction)
            .clickable(interactionSource = interaction, indication = null, onClick = onBack)
            .padding(horizontal = Spacing.xs, vertical = Spacing.xxs),
    ) {
        Text(
            text = label,
            style = type.label,
            color = if (focused) palette.accent else palette.muted,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Radius of the star's inner vertices, as a fraction of its outer radius.
 */
private const val starInnerRatio = 0.45f
private const val starPointCount = 5
/**
 * Upper limit on the number of genre chips added after year, runtime and rating.
 */
private const val maxGenreChips = 2

/**
 * Draws one chip as a rounded raised row. A star icon comes before the text when the chip is
 * flagged, which only the rating chip sets.
 */
@Composable
private fun ChipView(chip: FilmChip) {
    val palette = LocalPalette.current
    val type = LocalTypography.current
    Row(
        modifier = Modifier
            .background(palette.surfaceRaised, Shapes.chipShape)
            .padding(horizontal = Spacing.sm, vertical = Spacing.xxs),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.xxs),
    ) {
        if (chip.star) StarIcon(modifier = Modifier.size(dotSize))
        Text(text = chip.text, style = type.metadata, color = palette.text, maxLines = 1)
    }
}

// Star with alternating outer and inner points.
@Composable
private fun StarIcon(modifier: Modifier) {
    val color = LocalPalette.current.accent
    Canvas(modifier) {
        // Half of the smaller side, so the star fits inside a box that is not square.
        val r = size.minDimension / 2f
        val inner = r * starInnerRatio
        val c = Offset(size.width / 2f, size.height / 2f)
        val path = Path()
        // Ten vertices alternate between outer and inner radius, 36 degrees apart. Subtracting a
        // quarter turn puts vertex 0 straight above the centre, since y grows downward. Vertex 1
        // is then an inner point at minus 54 degrees.
        repeat(starPointCount * 2) { i ->
            val radius = if (i % 2 == 0) r else inner
            val angle = Math.PI * i / starPointCount - Math.PI / 2
            val x = c.x + (radius * cos(angle)).toFloat()
            val y = c.y + (radius * sin(angle)).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        // Closing the path joins the last inner vertex back to the top point before the path is
        // filled.
        path.close()
        drawPath(path, color)
    }
}

/**
 * Shared layout widths: the poster width and the fixed width of each playback button.
 */
val posterWidth = 240.dp
val buttonWidth = 200.dp
/**
 * Side length of the square Canvas the rating star is drawn in.
 */
private val dotSize = 11.dp
