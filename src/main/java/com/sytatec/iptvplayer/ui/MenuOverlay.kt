/*
 * Draws a full-screen menu overlay: a fixed-width sidebar on the left and a dimmed area filling
 * the rest of the width. The sections passed in are split by membership in mainSections. Main
 * sections are listed first, then the update item, then the remaining sections, all in one
 * scrolling column between a brand header and a footer with clock, status lines and version. Back
 * presses are routed to onDismiss. navigationLabel turns each destination into its localized text
 * using the strings from LocalContentType.
 */
package com.sytatec.iptvplayer.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.Dimens
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Spacing
import java.time.Instant

/**
 * Destinations in this set are placed above the update item; GUIDE, CATEGORIES and SETTINGS, when
 * present in sections, go below it.
 */
private val mainSections = setOf(
    MainDestination.HOME,
    MainDestination.SEARCH,
    MainDestination.LIVE,
    MainDestination.FILMS,
    MainDestination.SERIES,
    MainDestination.CATCHUP,
)

@Composable
fun MenuOverlay(
    sections: List<MainDestination>,
    selected: MainDestination,
    onSelect: (MainDestination) -> Unit,
    onDismiss: () -> Unit,
    sourceLabel: String? = null,
    updatedText: String? = null,
    licenceText: String? = null,
    clock: Instant = Instant.now(),
    sourceAction: (() -> Unit)? = null,
    updating: Boolean = false,
    updateAction: () -> Unit = {},
    appVersion: String,
    skipFocus: Boolean = false,
) {
    val colors = LocalPalette.current
    val type = LocalTypography.current
    // Keyed on selected, so a fresh requester is created when the selection changes; it is
    // attached only to the item whose section equals selected, so if selected is not in sections
    // no item carries it.
    val firstItem = remember(selected) { FocusRequester() }

    // Keyed only on skipFocus, so it runs on first composition and again whenever skipFocus
    // changes; with skipFocus true no focus request is made.
    LaunchedEffect(skipFocus) {
        if (!skipFocus) firstItem.requestFocusRepeatedly()
    }

    // Both this handler and the key preview below call onDismiss, so Back reaches the caller
    // through either path.
    BackHandler(enabled = true, onBack = onDismiss)

    Row(
        modifier =
            Modifier
                .fillMaxSize()
                .testTag("menu-overlay")
                .onPreviewKeyEvent { event ->
                    // Back is consumed on both key-down and key-up; the menu closes on key-up.
                    if (event.key == Key.Back) {
                        if (event.type == KeyEventType.KeyUp) onDismiss()
                        true
                    } else {
                        // Keys other than Back are not consumed, so D-pad and select events still
                        // reach the menu items.
                        false
                    }
                },
        horizontalArrangement = Arrangement.Start,
    ) {
        Column(
            modifier =
                Modifier
                    .width(Dimens.sidebarWidth)
                    .fillMaxHeight()
                    .background(colors.surfaceRaised)
                    .padding(start = Spacing.xl, top = Spacing.lg, end = Spacing.md),
            verticalArrangement = Arrangement.spacedBy(Spacing.xxs),
        ) {
            Row {
                Text("FLOW", color = colors.text, style = type.display)
                Text("STREAM", color = colors.accent, style = type.display)
            }
            // The playlist header and source item appear only when sourceLabel is given; a null
            // sourceAction leaves the item's click doing nothing.
            if (sourceLabel != null) {
                Spacer(Modifier.height(Spacing.xs))
                Text(
                    LocalContentType.current.playlistUpper(),
                    color = colors.muted,
                    style = type.label,
                )
                MenuItem(
                    sourceLabel,
                    "menu-source",
                    false,
                    onDismiss,
                    { sourceAction?.invoke() },
                    large = true,
                )
            }
            Spacer(Modifier.height(Spacing.xs))
            // partition keeps the incoming order within each group; for example, [SETTINGS, HOME,
            // LIVE] gives main items [HOME, LIVE] and other items [SETTINGS].
            val (mainItems, otherItems) = sections.partition { it in mainSections }
            // weight(1f) gives this column whatever height the header and footer leave, and it
            // scrolls when the items need more.
            Column(
                modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(Spacing.xxs),
            ) {
                mainItems.forEach { section ->
                    MenuItem(
                        section.navigationLabel(LocalContentType.current),
                        "nav-${section.name.lowercase()}",
                        section == selected,
                        onDismiss,
                        { onSelect(section) },
                        if (section == selected) firstItem else null,
                    )
                }
                Spacer(Modifier.height(Spacing.sm))
                // While updating is true the label switches and the click is ignored, so repeated
                // presses do not call updateAction again.
                MenuItem(
                    if (updating) LocalContentType.current.updatingLabel() else LocalContentType.current.updateNowLabel(),
                    "menu-update",
                    false,
                    onDismiss,
                    { if (!updating) updateAction() },
                    large = true,
                )
                // Same as the main items except for the extra true argument passed to MenuItem.
                otherItems.forEach { section ->
                    MenuItem(
                        section.navigationLabel(LocalContentType.current),
                        "nav-${section.name.lowercase()}",
                        section == selected,
                        onDismiss,
                        { onSelect(section) },
                        if (section == selected) firstItem else null,
                        true,
                    )
                }
            }
            Spacer(Modifier.height(Spacing.xs))
            // The default clock is Instant.now() taken when MenuOverlay is called, so the shown
            // time changes only when the caller recomposes or passes a new instant.
            Text(
                clock.formatTime(),
                color = colors.text,
                style = type.display,
                modifier = Modifier.testTag("menu-clock"),
            )
            // Long update text is cut to two lines with an ellipsis.
            if (updatedText != null) {
                Text(
                    updatedText,
                    color = colors.muted,
                    style = type.metadata,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    modifier = Modifier.testTag("menu-updated"),
                )
            }
            if (licenceText != null) {
                Text(
                    licenceText,
                    color = colors.accent,
                    style = type.metadata,
                    modifier = Modifier.testTag("menu-licence"),
                )
            }
            // The version line is always shown, unlike the optional update and licence lines above
            // it.
            Text(
                LocalContentType.current.versionLabel(appVersion),
                color = colors.muted,
                style = type.metadata,
                modifier = Modifier.testTag("app-version"),
            )
            Spacer(Modifier.height(Spacing.md))
        }
        // Takes the remaining width and dims whatever lies behind at 60% black; it has no click or
        // key handling of its own.
        Box(modifier = Modifier.weight(1f).fillMaxHeight().background(Color.Black.copy(alpha = 0.6f)))
    }
}

/**
 * The when has no else branch, so adding a MainDestination value fails to compile until it is
 * given a label here.
 */
fun MainDestination.navigationLabel(strings: AppStrings): String =
    when (this) {
        MainDestination.HOME -> strings.homeLabel()
        MainDestination.SEARCH -> strings.searchLabel()
        MainDestination.LIVE -> strings.liveTvLabel()
        MainDestination.GUIDE -> strings.guideLabel()
        MainDestination.CATCHUP -> strings.catchUpLabel()
        MainDestination.CATEGORIES -> strings.allCategoriesLabel()
        MainDestination.FILMS -> strings.filmsLabel()
        MainDestination.SERIES -> strings.seriesLabel()
        MainDestination.SETTINGS -> strings.settingsLabel()
    }
