/*
 * Draws the licence screen from a check result and the licence details, and works out the short
 * notice of a licence that is close to ending. LicenceScreen picks its title and message from the
 * result and the licence kind. It shows a purchase QR code, with the household reference under it,
 * only after a trial or paid period has run out, and it gives focus to its main button so a remote
 * can drive it. expiryNotice takes the current time as an argument, so the same details give the
 * same notice for the same instant.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.sytatec.iptvplayer.licence.LicenceCheckResult
import com.sytatec.iptvplayer.licence.LicenceDetails
import com.sytatec.iptvplayer.licence.LicenceType
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.text.LocalContentType
import com.sytatec.iptvplayer.ui.theme.LocalPalette
import com.sytatec.iptvplayer.ui.theme.LocalTypography
import com.sytatec.iptvplayer.ui.theme.Spacing
import java.time.Instant

private const val SHORT_TIMEOUT_MILLIS = 15000L

private const val MAX_ATTEMPTS = 5

private val vodSections = setOf(
    MainDestination.FILMS, MainDestination.SERIES, MainDestination.SEARCH,
    MainDestination.SETTINGS, MainDestination.CATEGORIES,
)

private const val gridColumns = 6

private const val SCALE_FACTOR = 0.8f

const val LONG_TIMEOUT_MILLIS = 20000L

@Composable
internal fun LicenceScreen(
    result: LicenceCheckResult,
    details: LicenceDetails,
    onCheck: () -> Unit,
    onActivate: () -> Unit,
) {
    val palette = LocalPalette.current
    val typography = LocalTypography.current
    val strings = LocalContentType.current
    // Fokus dostane hlavní tlačítko obrazovky, aby šlo ovládat z dálkového ovladače.
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, this runs once when the screen enters composition, so recomposing does not
    // request focus again. It depends on the requester being attached to whichever button the
    // branch below draws.
    LaunchedEffect(Unit) {
        requestFocusRepeatedly(focusRequester)
    }
    // QR pro koupi licence jen po skončení zkušebního nebo placeného období.
    val showBuyQr = result == LicenceCheckResult.EXPIRED &&
        (details.kind == LicenceType.TRIAL || details.kind == LicenceType.PAID)
    // The first two cases cover the expired kinds that have their own wording. An expired licence
    // of any other kind drops to the inner when and gets the generic expired text. A result not
    // listed there, such as a failed check, gets the offline text.
    val (title, message) = when {
        result == LicenceCheckResult.EXPIRED && details.kind == LicenceType.TRIAL ->
            strings.trialEndedTitle() to strings.trialEndedBody()
        result == LicenceCheckResult.EXPIRED && details.kind == LicenceType.PAID ->
            strings.periodEndedTitle() to strings.periodEndedBody()
        else -> when (result) {
            LicenceCheckResult.REVOKED -> strings.licenceStoppedTitle() to strings.licenceStoppedBody()
            LicenceCheckResult.EXPIRED -> strings.licenceExpiredTitle() to strings.licenceExpiredBody()
            LicenceCheckResult.UNLICENSED -> strings.deviceNotActivated() to strings.activationHelpBody()
            else -> strings.licenceCheckFailed() to strings.licenceOfflineBody()
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(Spacing.xxl)
            .testTag("licence-screen"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(strings.licenceUpper(), color = palette.accent, style = typography.label)
        Spacer(Modifier.height(Spacing.sm))
        Text(title, color = palette.text, style = typography.programmeTitle, textAlign = TextAlign.Center)
        Spacer(Modifier.height(Spacing.md))
        Text(message, color = palette.muted, style = typography.body, textAlign = TextAlign.Center)
        if (showBuyQr) {
            Spacer(Modifier.height(Spacing.md))
            drawQrCode(
                "https://vendor.example/buy/",
                strings.buyQrDescription(),
                Modifier.size(180.dp).testTag("buy-qr"),
            )
            // The reference appears only inside the QR block. A licence without a reference shows
            // the code alone.
            details.reference?.let { reference ->
                Spacer(Modifier.height(Spacing.sm))
                Text(
                    strings.householdIdLabel(reference),
                    modifier = Modifier.testTag("licence-reference"),
                    color = palette.text,
                    style = typography.channelName,
                )
            }
        }
        Spacer(Modifier.height(Spacing.lg))
        // An unlicensed device gets two buttons, and focus lands on activate. Every other result
        // gets only check-again, which then holds the focus. In each branch exactly one button
        // carries focusRequester.
        if (result == LicenceCheckResult.UNLICENSED) {
            ActionButton(
                strings.activateLabel(),
                "activate-device",
                Modifier.width(240.dp).focusRequester(focusRequester),
                onActivate,
            )
            Spacer(Modifier.height(Spacing.sm))
            ActionButton(
                strings.checkAgainLabel(),
                "check-licence",
                Modifier.width(240.dp),
                onCheck,
            )
        } else {
            ActionButton(
                strings.checkAgainLabel(),
                "check-licence",
                Modifier.width(240.dp).focusRequester(focusRequester),
                onCheck,
            )
        }
    }
}

/**
 * Upozornění na blížící se konec licence: u zkušební licence vždy, u placené
 * jen zbývá-li nejvýš 7 dní. Bez data konce nebo po jeho uplynutí vrací null.
 */
fun expiryNotice(details: LicenceDetails, now: Instant, strings: AppStrings): String? {
    // With no end date there is nothing to warn about.
    val endsAt = details.endsAtMillis ?: return null
    val remaining = endsAt - now.toEpochMilli()
    // An end that has already passed gives no notice here; the expired case is left to
    // LicenceScreen.
    if (remaining <= 0) return null
    // Days are rounded up. For example, 1 ms left gives 1 day, and 7 days plus 1 ms gives 8.
    val days = ((remaining + ONE_DAY_MILLIS - 1) / ONE_DAY_MILLIS).toInt()
    val isTrial = details.kind == LicenceType.TRIAL
    // A paid licence is announced only from 7 days out, so 8 days gives null while exactly 7 gives
    // a notice. A trial is announced at any distance.
    if (!isTrial && days > 7) return null
    return strings.trialOrLicenceDaysLeft(isTrial, days)
}

/**
 * 86,400,000 ms.
 */
private const val ONE_DAY_MILLIS = 24L * 60 * 60 * 1000
