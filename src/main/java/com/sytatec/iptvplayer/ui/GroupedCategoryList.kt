/*
 * Renders a scrollable, remote-friendly list of catalogue groups, with a letter bar above it that
 * jumps the list. CategoriesScreen flattens the sections into (section, group) pairs and builds
 * the letter set from them. A letter pick from AlphabetBar updates two state values, and a
 * LaunchedEffect keyed on them scrolls the shared LazyListState. Each pair is drawn by
 * CategoryItem, whose click reports the group name and the section kind through onSelect. Letters
 * and rows fire on a click or on the key-up of Enter, numpad Enter or D-pad center, and also
 * consume the matching key-down.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.text.style.TextOverflow
import com.sytatec.iptvplayer.data.CatalogueGroup
import com.sytatec.iptvplayer.ui.theme.Dimens
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Shapes
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.focusSurface

@Composable
internal fun CategoriesScreen(
    groups: List<CategorySection>,
    selectedName: String?,
    firstItemFocus: FocusRequester,
    onSelect: (String, ContentType) -> Unit,
    modifier: Modifier,
) {
    val c = LocalPalette.current
    val t = LocalTypography.current
    val listState = rememberLazyListState()
    var jumpLetter by remember { mutableStateOf<Char?>(null) }
    var jumpCount by remember { mutableStateOf(0) }
    // Flattens in section order, so sections A[x, y] and B[z] give [(A,x), (A,y), (B,z)]. Each
    // pair's position here equals its LazyColumn item index, which the jump effect depends on.
    val entries = remember(groups) {
        groups.flatMap { section -> section.groups.map { section to it } }
    }
    // Takes each name's uppercased first character and keeps only letters and digits, once each,
    // in character order. For example "news", "Movies", "nature" and "#1" give ['M', 'N']. Empty
    // names add nothing.
    val letters = remember(entries) {
        entries.mapNotNull { (_, group) -> group.name.firstOrNull()?.uppercaseChar() }
            .filter { it.isLetterOrDigit() }
            .distinct()
            .sorted()
    }

    // Scroll to the first group whose name starts with the chosen letter.
    LaunchedEffect(jumpLetter, jumpCount) {
        // Null means no letter has been picked yet. The effect runs again on every pick, so
        // picking the same letter twice scrolls each time.
        val letter = jumpLetter ?: return@LaunchedEffect
        // Uses the same uppercased first-character rule as the letter set, so it finds the
        // earliest matching entry in section order, not in alphabetical order.
        val index = entries.indexOfFirst {
            it.second.name.firstOrNull()?.uppercaseChar() == letter
        }
        // A negative index means no entry starts with the letter, and the list then stays where it
        // is.
        if (index >= 0) {
            listState.scrollToItem(index)
        }
    }

    Column(
        modifier = modifier
            .fillMaxHeight()
            .padding(top = Spacing.xl, end = Spacing.lg, bottom = Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        Text(
            LocalContentType.current.categoriesUpper(),
            color = c.accent,
            style = t.label,
        )
        // The count is the number of flattened entries, i.e. groups across all sections, not the
        // sum of their item counts.
        Text(
            LocalContentType.current.sourceItemCount(entries.size),
            color = c.text,
            style = t.programmeTitle,
        )
        // The bar is left out when no group name starts with a letter or digit.
        if (letters.isNotEmpty()) AlphabetBar(
            letters = letters,
            selected = jumpLetter,
            onSelect = { jumpLetter = it; jumpCount++ },
        )
        LazyColumn(
            state = listState,
            verticalArrangement = Arrangement.spacedBy(Dimens.spacingTiny),
            contentPadding = PaddingValues(vertical = Dimens.spacingMedium),
            modifier = Modifier.fillMaxHeight(),
        ) {
            items(
                entries,
                key = { (section, group) -> "${section.label}/${group.name}" },
            ) { (section, group) ->
                CategoryItem(
                    group = group,
                    section = section.label,
                    selected = group.name == selectedName,
                    // Only the first entry takes the initial focus requester.
                    requester = if (entries.firstOrNull()?.second === group) firstItemFocus else null,
                    onClick = { onSelect(group.name, section.kind) },
                )
            }
        }
    }
}

@Composable
private fun AlphabetBar(
    letters: List<Char>,
    selected: Char?,
    onSelect: (Char) -> Unit,
) {
    val c = LocalPalette.current
    val t = LocalTypography.current
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(Spacing.xxs),
        modifier = Modifier
            .fillMaxWidth()
            .testTag("alphabet-jump"),
    ) {
        // Keying by the character is unique because the letter set is already distinct.
        items(letters, key = { it }) { letter ->
            val interaction = remember { MutableInteractionSource() }
            val focused by interaction.collectIsFocusedAsState()
            // The last picked letter stays highlighted after the scroll, even when focus moves
            // away.
            val active = selected == letter
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .width(Dimens.iconMedium)
                    .height(Dimens.iconMedium)
                    .testTag("letter-$letter")
                    .focusSurface(focused, active, Shapes.chipShape)
                    .onPreviewKeyEvent { event ->
                    val activate = event.key == Key.Enter ||
                        event.key == Key.NumPadEnter ||
                        event.key == Key.DirectionCenter
                    // Only key-up activates. Key-down of the same keys returns true to consume it,
                    // so the clickable below does not fire a second time. Every other key returns
                    // false, so D-pad movement still reaches focus handling.
                    if (activate && event.type == KeyEventType.KeyUp) {
                        onSelect(letter)
                        true
                    } else {
                        activate
                    }
                }
                    .focusOnHover(interaction)
                    .focusable(interactionSource = interaction)
                    .clickable(
                        interactionSource = interaction,
                        indication = null,
                    ) { onSelect(letter) },
            ) {
                Text(
                    letter.toString(),
                    color = if (focused || active) c.accent else c.muted,
                    style = t.metadata,
                )
            }
        }
    }
}

/**
 * Draws one group row: the name and its section label on the left, and a badge with the group's
 * count on the right. The row fires onClick on a click or on the key-up of an activation key.
 */
@Composable
private fun CategoryItem(
    group: CatalogueGroup,
    section: String,
    selected: Boolean,
    requester: FocusRequester?,
    onClick: () -> Unit,
) {
    val c = LocalPalette.current
    val t = LocalTypography.current
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .height(Dimens.iconSize)
            .testTag("category-${group.name}")
            .focusSurface(focused, selected)
            .then(requester?.let { Modifier.focusRequester(it) } ?: Modifier)
            .onPreviewKeyEvent { event ->
            val activate = event.key == Key.Enter ||
                event.key == Key.NumPadEnter ||
                event.key == Key.DirectionCenter
            // Same rule as the letter keys: act on key-up and swallow key-down, so one press gives
            // one onClick.
            if (activate && event.type == KeyEventType.KeyUp) {
                onClick()
                true
            } else {
                activate
            }
        }
            .focusOnHover(interaction)
            .focusable(interactionSource = interaction)
            .clickable(
                interactionSource = interaction,
                indication = null,
                onClick = onClick,
            )
            .padding(horizontal = Spacing.md),
    ) {
        // The weight gives the text column all the width the badge does not need. Long names are
        // then cut with an ellipsis instead of pushing the badge off the row.
        Column(Modifier.weight(1f)) {
            Text(
                group.name,
                color = c.text,
                style = t.channelName,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(section, color = c.muted, style = t.metadata)
        }
        Spacer(Modifier.width(Spacing.md))
        Box(
            modifier = Modifier
                .background(c.surfaceRaised, Shapes.chipShape)
                .padding(horizontal = Spacing.sm, vertical = Spacing.xxs),
        ) {
            // The count turns to the accent colour while the row has focus, as a second focus cue
            // beside the surface styling.
            Text(
                group.count.toString(),
                color = if (focused) c.accent else c.muted,
                style = t.metadata,
            )
        }
    }
}
