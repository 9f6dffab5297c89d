/*
 * Starts a guide sync right away, passing the current local date from the system clock.
 */
package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.ui.PlayerViewModel
import java.time.LocalDate

private class GuideRefreshRef(private val viewModel: PlayerViewModel) : () -> Unit {
    override fun invoke() = viewModel.syncEpgNow(LocalDate.now())
}
