/*
 * Returns a coroutine block that calls onRestricted for any licence result except ALLOWED.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.licence.LicenceCheckResult
import kotlinx.coroutines.CoroutineScope

fun licenceGuard(
    licence: LicenceCheckResult,
    onRestricted: () -> Unit,
): suspend CoroutineScope.() -> Unit = {
    if (licence != LicenceCheckResult.ALLOWED) {
        onRestricted()
    }
}
