/*
 * Checks how LicenceChecker turns licence answers and the passing of time into a result. Answers
 * are kept in SharedPrefsLicenceStore under a temporary folder, so building a new checker over the
 * same folder acts as a restart. Every checker reads the shared clock field, and status gives the
 * result a checker holds when built. checkLicence also calls the ask function given to the
 * constructor.
 */
package com.sytatec.iptvplayer.licence

import android.content.FolderContext
import kotlinx.coroutines.test.runTest
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import kotlin.test.assertEquals

class LicenceCheckerTest {
    @TempDir
    lateinit var dir: File

    /**
     * Milliseconds read by every checker through its clock lambda; the tests move it forward and
     * back.
     */
    private var clock = 1_000L

    /**
     * Builds a checker over the shared folder; unless told otherwise, ask replies UNAVAILABLE.
     */
    private fun checker(ask: suspend () -> LicenceReply = { LicenceReply(LicenceStatus.UNAVAILABLE) }) =
        LicenceChecker(SharedPrefsLicenceStore(FolderContext(dir)), ask) { clock }

    @Test
    fun `a fresh install is allowed for 24 hours, then unchecked, also after a restart`() {
        assertEquals(LicenceCheckResult.ALLOWED, checker().status.value)
        clock += LicenceChecker.oneDayMillis
        // Exactly 24 hours after the first start is still allowed, and one millisecond later is
        // not.
        assertEquals(LicenceCheckResult.ALLOWED, checker().status.value)
        clock += 1
        assertEquals(LicenceCheckResult.UNCHECKED, checker().status.value)
        // A clock moved back before the answer is not trusted either.
        clock = 0
        assertEquals(LicenceCheckResult.UNCHECKED, checker().refresh())
    }

    @Test
    fun `expired, revoked and none answers are kept and read back`() = runTest {
        for ((answer, result) in listOf(
            LicenceStatus.EXPIRED to LicenceCheckResult.EXPIRED,
            LicenceStatus.REVOKED to LicenceCheckResult.REVOKED,
            LicenceStatus.NONE to LicenceCheckResult.UNLICENSED,
        )) {
            assertEquals(result, checker { LicenceReply(answer) }.checkLicence())
            // A new checker reads the same result back from the store.
            assertEquals(result, checker().status.value)
        }
    }

    @Test
    fun `an unusable reply keeps the last answer and its details`() = runTest {
        val details = LicenceDetails(LicenceType.PAID, 5_000L, "0A1B2C3D")
        assertEquals(LicenceCheckResult.ALLOWED, checker { LicenceReply(LicenceStatus.ACTIVE, details) }.checkLicence())
        clock += 10
        // A throwing ask keeps the last ACTIVE answer.
        assertEquals(LicenceCheckResult.ALLOWED, checker { error("offline") }.checkLicence())
        val restarted = checker()
        // After the restart, an UNAVAILABLE reply still gives the stored ACTIVE answer, and the
        // details of that answer are read back.
        assertEquals(LicenceCheckResult.ALLOWED, restarted.checkLicence())
        assertEquals(details, restarted.details.value)
        // The 24 hours run from the last usable answer, not from the failed checks.
        clock += LicenceChecker.oneDayMillis
        assertEquals(LicenceCheckResult.UNCHECKED, restarted.checkLicence())
    }

    @Test
    fun `an unreadable stored answer is not taken for a fresh install`() {
        // Stores a value the checker cannot read under the answer key; it must count as unchecked,
        // not as a first start with its 24 hours.
        FolderContext(dir).getSharedPreferences("licence", 0).edit().putString("answer", "GRANTED").apply()
        assertEquals(LicenceCheckResult.UNCHECKED, checker().status.value)
    }
}
