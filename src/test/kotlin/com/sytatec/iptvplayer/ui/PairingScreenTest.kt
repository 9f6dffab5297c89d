/*
 * Tests the pairing screen, the licence screen and the expiry notice, using English strings so the
 * expected text matches what the screens render. The two screen tests render a composable with
 * runComposeUiTest and find nodes by content description, text or tag. The expiry test calls
 * expiryNotice directly against a fixed instant, so the day arithmetic can be checked exactly.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import com.sytatec.iptvplayer.licence.LicenceCheckResult
import com.sytatec.iptvplayer.licence.LicenceDetails
import com.sytatec.iptvplayer.licence.LicenceType
import com.sytatec.iptvplayer.ui.text.AppLanguage
import java.time.Instant
import kotlin.test.assertEquals
import kotlin.test.assertNull
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class PairingScreenTest {
    private val english = AppLanguage.ENGLISH.strings()

    @Test
    fun `the pairing screen shows the QR code and the code in two groups`() = runComposeUiTest {
        setContent { PairingScreen(ViewState.Pairing("K7Q2XM", "https://pair.example/K7Q2XM", "2026-03-05T20:00:00Z")) }
        onNodeWithContentDescription(english.pairingQrTitle()).assertExists()
        // The six-character code is expected split into two groups of three, "K7Q 2XM".
        onNodeWithText("K7Q 2XM").assertExists()
    }

    @Test
    fun `a refused licence shows the buy QR with the household reference only when a period ended`() = runComposeUiTest {
        val ended = LicenceDetails(LicenceType.TRIAL, 0L, "HH-42")
        // The result is Compose state, so assigning it below recomposes LicenceScreen without
        // another setContent.
        var result by mutableStateOf(LicenceCheckResult.EXPIRED)
        setContent { LicenceScreen(result, ended, {}, {}) }
        onNodeWithTag("buy-qr").assertExists()
        onNodeWithText(english.householdIdLabel("HH-42")).assertExists()
        result = LicenceCheckResult.REVOKED
        // After the switch to REVOKED, zero buy-qr nodes must remain, even though the licence
        // details still hold an ended period.
        assertEquals(0, onAllNodesWithTag("buy-qr").fetchSemanticsNodes().size)
    }

    @Test
    fun `the expiry notice counts whole days, always for a trial and from a week for a paid licence`() {
        val now = Instant.parse("2026-03-05T12:00:00Z")
        val day = 86_400_000L
        val start = now.toEpochMilli()
        // The expiry is 8 days and 1 ms after now, and a trial shows 9 days left, so any part of a
        // day counts as a whole day.
        assertEquals(english.trialOrLicenceDaysLeft(true, 9), expiryNotice(LicenceDetails(LicenceType.TRIAL, start + 8 * day + 1), now, english))
        // A paid licence with exactly 8 days left gets no notice, because paid notices start only
        // from a week.
        assertNull(expiryNotice(LicenceDetails(LicenceType.PAID, start + 8 * day), now, english))
        assertEquals(english.trialOrLicenceDaysLeft(false, 7), expiryNotice(LicenceDetails(LicenceType.PAID, start + 7 * day), now, english))
        // A paid licence that expires exactly at now also yields null.
        assertNull(expiryNotice(LicenceDetails(LicenceType.PAID, start), now, english))
    }
}
