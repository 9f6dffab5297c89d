/*
 * Compose screens for managing playlists on a television: the adding screen, the replace question,
 * the per-playlist actions with an inline rename field, the send-to-another-television form and
 * the playlist switcher. None of them changes data itself; each reports choices through callbacks
 * such as onStop, onAnswer or the SourceActions members, and usually closes itself with onClose.
 * Every screen remembers a FocusRequester, passes it to requestFocusRepeatedly from a
 * LaunchedEffect(Unit), and gives it to exactly one child so that child takes the initial focus.
 * Back is caught twice, by BackHandler and by an onPreviewKeyEvent that acts on key-up. Removing
 * and sending each need two presses, tracked in remembered flags, and all buttons are drawn by
 * SourceActionButton.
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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.Dimens
import com.sytatec.iptvplayer.ui.theme.Shapes
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.focusSurface
import java.util.Locale

/** Characters a sending code may contain. */
private const val CODE_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
/**
 * The code field accepts at most this many characters, and the send button appears only when the
 * code is exactly this long.
 */
private const val CODE_LENGTH = 6
/**
 * Applied twice, while typing and again when saving, so a pasted or initial name longer than 80
 * characters is cut to its first 80.
 */
private const val MAX_NAME_LENGTH = 80

/**
 * Shown while a playlist is being added, saying whether it replaces an existing one
 * or is added beside the others.
 */
@Composable
internal fun AddingSourceScreen(sources: SourcesUi, onStop: () -> Unit) {
    // With no pairing in progress the composable returns before drawing anything, so nothing is
    // shown and no back handling is registered.
    val pairing = sources.adding ?: return
    val colours = LocalPalette.current
    val type = LocalTypography.current
    val words = LocalContentType.current
    val requester = remember { FocusRequester() }
    // Keyed on Unit, so the focus request starts once when the screen enters composition and does
    // not restart on recomposition.
    LaunchedEffect(Unit) { requestFocusRepeatedly(requester) }
    BackHandler { onStop() }
    Box(
        Modifier.fillMaxSize().background(colours.background)
            .testTag("adding-source")
            .focusRequester(requester)
            .onPreviewKeyEvent { event ->
                if (event.key == Key.Back && event.type == KeyEventType.KeyUp) {
                    // Acting only on key-up means a single Back press calls onStop once, not on
                    // both its down and up events.
                    onStop()
                }
                // Returning true for every key, not just Back, makes this focused box consume all
                // key events, so no key input passes through to the pairing content drawn inside
                // it.
                true
            }
            .focusable(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Reuses the pairing screen by building its view state from the code, pairing URL and
        // expiry of the pairing in progress.
        PairingScreen(ViewState.Pairing(pairing.code, pairing.pairingUrl, pairing.expiresAt))
        Column(
            Modifier.align(Alignment.BottomStart).padding(Spacing.xxl),
            verticalArrangement = Arrangement.spacedBy(Spacing.xxs),
        ) {
            // When a playlist is being replaced its name fills the label, for example a
            // replacingName of "Home" gives replacesLabel("Home"); when replacingName is null the
            // add-beside hint is shown instead.
            val purpose = sources.replacingName?.let(words::replacesLabel) ?: words.addBesideHint()
            Text(
                purpose,
                style = type.channelName,
                color = colours.text,
                modifier = Modifier.testTag("adding-purpose"),
            )
            Text(
                words.backCancelHint(),
                style = type.label,
                color = colours.muted,
            )
        }
    }
}

/**
 * Asks whether one playlist should replace another. Back and "keep" answer no.
 */
@Composable
internal fun ReplaceConfirmScreen(
    replaces: String,
    with: String,
    onAnswer: (Boolean) -> Unit,
    // Shown under the question when set.
    problem: String? = null,
) {
    val colours = LocalPalette.current
    val type = LocalTypography.current
    val words = LocalContentType.current
    val requester = remember { FocusRequester() }
    LaunchedEffect(Unit) { requestFocusRepeatedly(requester) }
    BackHandler { onAnswer(false) }
    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.72f))
            .onPreviewKeyEvent { event ->
                if (event.key == Key.Back && event.type == KeyEventType.KeyUp) {
                    onAnswer(false)
                    true
                } else {
                    // Back key-down is also consumed so only the key-up above acts, while every
                    // other key returns false and reaches the buttons for focus movement and
                    // selection.
                    event.key == Key.Back
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier
                .width(Dimens.cardWidthWide * 2)
                .background(colours.surface, Shapes.cardShape)
                .padding(Spacing.xl),
            verticalArrangement = Arrangement.spacedBy(Spacing.md),
        ) {
            Text(
                words.newSignInUpper(),
                style = type.label,
                color = colours.accent,
            )
            Text(
                words.replaceConfirmQuestion(replaces, with),
                style = type.programmeTitle,
                color = colours.text,
                modifier = Modifier.testTag("replace-question"),
            )
            Text(
                words.replaceConfirmBody(),
                style = type.body,
                color = colours.muted,
            )
            // The accent-coloured problem line is composed only when problem is not null.
            problem?.let {
                Text(
                    it,
                    style = type.body,
                    color = colours.accent,
                    modifier = Modifier.testTag("replace-problem"),
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                verticalAlignment = Alignment.Top,
            ) {
                // Keep holds the requester, so the initial focus rests on the answer that leaves
                // things unchanged; both buttons take weight 1 and split the row evenly.
                SourceActionButton(
                    words.keepWhatIHave(), "replace-keep", requester,
                    modifier = Modifier.weight(1f),
                ) { onAnswer(false) }
                SourceActionButton(
                    words.replaceLabel(), "replace-accept", null,
                    modifier = Modifier.weight(1f),
                ) { onAnswer(true) }
            }
        }
    }
}

/**
 * Actions for one playlist: use it, change its sign-in, send it, rename it or remove it.
 */
@Composable
internal fun SourceDetailsDialog(
    source: SourceRow,
    isActive: Boolean,
    actions: SourceActions,
    onClose: () -> Unit,
) {
    val colours = LocalPalette.current
    val type = LocalTypography.current
    val words = LocalContentType.current
    val requester = remember { FocusRequester() }
    // Removing a playlist takes two presses.
    var readyToRemove by remember { mutableStateOf(false) }
    // Whether the rename field is shown instead of the actions.
    var naming by remember { mutableStateOf(false) }
    // While naming, the whole dialog is replaced by the name field and returns early, so the
    // BackHandler and key handler below are not composed and the field's own handlers are in
    // charge. The remembered flags above the branch survive, so returning with Back shows the
    // actions again with readyToRemove unchanged, and the LaunchedEffect below runs again on
    // re-entry.
    if (naming) {
        // Saving renames and closes the whole dialog, not only the field; Back from the field just
        // returns to the action list.
        SourceNameField(
            initial = source.name,
            onSave = { name ->
                actions.onRename(source.id, name)
                onClose()
            },
            onBack = { naming = false },
        )
        return
    }
    LaunchedEffect(Unit) { requestFocusRepeatedly(requester) }
    BackHandler { onClose() }
    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.72f))
            .onPreviewKeyEvent { event ->
                if (event.key == Key.Back && event.type == KeyEventType.KeyUp) {
                    onClose()
                    true
                } else {
                    event.key == Key.Back
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier
                .width(Dimens.cardWidthWide * 2)
                .background(colours.surface, Shapes.cardShape)
                .padding(Spacing.xl),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            Text(
                words.playlistUpper(),
                style = type.label,
                color = colours.accent,
            )
            Text(
                source.name,
                style = type.programmeTitle,
                color = colours.text,
            )
            // Exactly one button gets the requester: Use when the playlist is inactive, otherwise
            // change sign-in, since Use is not shown for the active playlist.
            if (!isActive) {
                SourceActionButton(words.useThisPlaylist(), "source-use", requester) {
                    actions.onActivate(source.id)
                    onClose()
                }
            }
            SourceActionButton(
                words.changeSignInHint(),
                "source-signin",
                if (isActive) requester else null,
            ) {
                actions.onChangeSignIn(source.id)
                onClose()
            }
            // Sending is started through actions and this dialog closes at once; the sending form
            // itself is drawn by SendingScreen from the SendingUi it receives.
            SourceActionButton(words.sendToTelevisionLabel(), "source-send", null) {
                actions.onBeginSending(source.id)
                onClose()
            }
            SourceActionButton(words.renameLabel(), "source-rename", null) { naming = true }
            // First press only sets readyToRemove, which swaps the label to the press-again text
            // naming the playlist; the second press calls onRemove and closes. The flag is not
            // cleared by the other buttons.
            SourceActionButton(
                if (readyToRemove) words.pressAgainToRemove(source.name)
                else words.removePlaylistLabel(),
                "source-remove",
                null,
            ) {
                if (readyToRemove) {
                    actions.onRemove(source.id)
                    onClose()
                } else {
                    readyToRemove = true
                }
            }
        }
    }
}

/**
 * Edits a playlist's name. The trimmed name is saved from the keyboard's Done action
 * or the Save button, and only when it is not empty.
 */
@Composable
private fun SourceNameField(
    initial: String,
    onSave: (String) -> Unit,
    onBack: () -> Unit,
) {
    val colours = LocalPalette.current
    val type = LocalTypography.current
    val words = LocalContentType.current
    val requester = remember { FocusRequester() }
    var name by remember { mutableStateOf(initial) }
    // Trims before cutting to the limit, so "  Living room  " saves as "Living room", while a name
    // of only spaces becomes empty and nothing is saved, leaving the field open.
    fun save() {
        val clean = name.trim().take(MAX_NAME_LENGTH)
        if (clean.isNotEmpty()) onSave(clean)
    }
    LaunchedEffect(Unit) { requestFocusRepeatedly(requester) }
    BackHandler { onBack() }
    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.72f))
            .onPreviewKeyEvent { event ->
                if (event.key == Key.Back && event.type == KeyEventType.KeyUp) {
                    onBack()
                    true
                } else {
                    event.key == Key.Back
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier
                .width(Dimens.cardWidthWide * 2)
                .background(colours.surface, Shapes.cardShape)
                .padding(Spacing.xl),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            Text(
                words.renamePlaylistUpper(),
                style = type.label,
                color = colours.accent,
            )
            // Every edit is cut to MAX_NAME_LENGTH before it is stored, so pasting 100 characters
            // keeps the first 80; the Done key and the Save button both go through save().
            BasicTextField(
                value = name,
                onValueChange = { name = it.take(MAX_NAME_LENGTH) },
                singleLine = true,
                textStyle = type.programmeTitle.copy(color = colours.text),
                cursorBrush = SolidColor(colours.accent),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(onDone = { save() }),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("source-name-field")
                    .focusRequester(requester)
                    .background(colours.surfaceRaised, Shapes.cardShape)
                    .padding(horizontal = Spacing.md, vertical = Spacing.sm),
            )
            // No requester here, so the initial focus stays on the text field.
            SourceActionButton(words.saveLabel(), "source-name-save", null) { save() }
        }
    }
}

/**
 * Sends one playlist to another television, identified by the code that television shows.
 */
@Composable
internal fun SendingScreen(
    sending: SendingUi,
    onSend: (String, Boolean) -> Unit,
    onClose: () -> Unit,
) {
    val colours = LocalPalette.current
    val type = LocalTypography.current
    val words = LocalContentType.current
    val requester = remember { FocusRequester() }
    // Starts empty, so the send button stays hidden until a full code has been typed.
    var code by remember { mutableStateOf("") }
    // carryArmed: the send button was pressed once and waits for a second press.
    // carry: the option toggled by the carry button, passed along with the code.
    var carryArmed by remember { mutableStateOf(false) }
    // Starts false and is passed to onSend unchanged except by the carry button.
    var carry by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { requestFocusRepeatedly(requester) }
    BackHandler { onClose() }
    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.72f))
            .onPreviewKeyEvent { event ->
                if (event.key == Key.Back && event.type == KeyEventType.KeyUp) {
                    onClose()
                    true
                } else {
                    event.key == Key.Back
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier
                .width(Dimens.cardWidthWide * 2)
                .background(colours.surface, Shapes.cardShape)
                .padding(Spacing.xl),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            Text(
                words.sendToTelevisionUpper(),
                style = type.label,
                color = colours.accent,
            )
            Text(
                sending.sourceName,
                style = type.programmeTitle,
                color = colours.text,
            )
            // After a successful send only the confirmation and a close button remain;
            // return@Column skips the warnings, carry button, code field and send button.
            if (sending.sent) {
                Text(
                    words.sentConfirmation(),
                    style = type.body,
                    color = colours.text,
                )
                // Reuses the keep label but only closes the screen.
                SourceActionButton(words.keepWhatIHave(), "source-send-done", null) { onClose() }
                return@Column
            }
            Text(
                words.handOffSignInWarning(sending.sourceName),
                style = type.body,
                color = colours.muted,
            )
            // Each optional warning is shown only when its SendingUi value is not null.
            sending.cleartextWarning?.let {
                Text(it, style = type.body, color = colours.accent)
            }
            sending.problem?.let {
                Text(it, style = type.body, color = colours.accent)
            }
            // The label is built from the current carry value, so it changes with each toggle;
            // toggling also disarms a pending send, so the confirming press always sends the
            // option now shown.
            SourceActionButton(
                words.favouritesSyncNote(carry),
                "source-send-carry",
                null,
            ) {
                carry = !carry
                carryArmed = false
            }
            Text(
                words.otherTelevisionCodeLabel(),
                style = type.label,
                color = colours.muted,
            )
            // Each edit is upper-cased with the root locale, stripped of characters outside
            // CODE_ALPHABET and cut to CODE_LENGTH, so typing "ab1o" stores "AB" because 1 and O
            // are not in the alphabet. Any edit also disarms a pending send.
            BasicTextField(
                value = code,
                onValueChange = { typed ->
                    code = typed.uppercase(Locale.ROOT)
                        .filter { it in CODE_ALPHABET }
                        .take(CODE_LENGTH)
                    carryArmed = false
                },
                singleLine = true,
                textStyle = type.programmeTitle.copy(color = colours.text),
                cursorBrush = SolidColor(colours.accent),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    imeAction = ImeAction.Done,
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("source-send-code")
                    .focusRequester(requester)
                    .background(colours.surfaceRaised, Shapes.cardShape)
                    .padding(horizontal = Spacing.md, vertical = Spacing.sm),
            )
            Text(
                words.otherTelevisionSteps(),
                style = type.body,
                color = colours.muted,
            )
            // Appears only for a complete six-character code; the first press arms it and swaps
            // the label to the press-again text, and the second calls onSend with the code and
            // carry choice. The screen neither closes nor resets here, so what follows depends on
            // the SendingUi the caller passes back.
            if (code.length == CODE_LENGTH) {
                SourceActionButton(
                    if (carryArmed) words.pressAgainToSend(sending.sourceName)
                    else words.sendItLabel(),
                    "source-send-go",
                    null,
                ) {
                    // Sending takes a second press.
                    if (carryArmed) {
                        onSend(code, carry)
                    } else {
                        carryArmed = true
                    }
                }
            }
        }
    }
}

/**
 * Lists every playlist as a button followed by an add button; choosing a row activates it when it
 * is not already active and closes the switcher either way. The active row is marked and takes the
 * initial focus; with an empty list the add button takes it instead.
 */
@Composable
internal fun SourcesDialog(
    sources: SourcesUi,
    actions: SourceActions,
    onClose: () -> Unit,
) {
    val colours = LocalPalette.current
    val type = LocalTypography.current
    val words = LocalContentType.current
    val requester = remember { FocusRequester() }
    LaunchedEffect(Unit) { requestFocusRepeatedly(requester) }
    BackHandler { onClose() }
    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.72f))
            .testTag("playlist-switcher")
            .onPreviewKeyEvent { event ->
                if (event.key == Key.Back && event.type == KeyEventType.KeyUp) {
                    onClose()
                    true
                } else {
                    event.key == Key.Back
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier
                .width(Dimens.cardWidthWide * 2)
                .background(colours.surface, Shapes.cardShape)
                .padding(Spacing.xl),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            Text(
                words.playlistsUpper(),
                style = type.label,
                color = colours.accent,
            )
            for (row in sources.sources) {
                // A row is in use only when its id equals activeId; if activeId matches no row in
                // a non-empty list, no button receives the requester.
                val inUse = row.id == sources.activeId
                // The active row's title appends the in-use marker after a spaced dot, for example
                // "Home  ·  " followed by inUseUpper().
                val title = if (inUse) {
                    "${row.name}  ·  ${words.inUseUpper()}"
                } else {
                    row.name
                }
                SourceActionButton(
                    title,
                    "switch-${row.id}",
                    if (inUse) requester else null,
                ) {
                    // Choosing the playlist already in use only closes the switcher, without
                    // activating it again.
                    if (!inUse) actions.onActivate(row.id)
                    onClose()
                }
            }
            // Takes the focus when there is no playlist to focus.
            SourceActionButton(
                words.addPlaylistLabel(),
                "switch-add",
                if (sources.sources.isEmpty()) requester else null,
            ) {
                actions.onAdd()
                onClose()
            }
        }
    }
}

/**
 * Draws a full-width text button for these screens; Enter and click both run onClick, and focus,
 * when the focusable has it or focusOnHover grants it, is shown only through focusSurface. A
 * non-null requester is attached ahead of focusable so that caller's focus request lands on this
 * button.
 */
@Composable
private fun SourceActionButton(
    text: String,
    tag: String,
    requester: FocusRequester?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val colours = LocalPalette.current
    val type = LocalTypography.current
    // The same interaction source feeds focusOnHover, focusable and clickable, so the focus state
    // collected from it drives the highlight, and indication is null so no press ripple is drawn
    // over it.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    Text(
        text,
        style = type.channelName,
        color = colours.text,
        modifier = modifier
            .fillMaxWidth()
            .testTag(tag)
            .focusSurface(
                focused,
                color = colours.surfaceRaised,
            )
            .then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
            .selectOnEnter(onSelect = onClick)
            .focusOnHover(interaction)
            .focusable(interactionSource = interaction)
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
    )
}
