/*
 * Renders the error header for a failed load as a grid item: a muted message chosen from the
 * failure reason and, if showRetry is set, a retry button that can receive focus through
 * requester. The button only increments the shared counter in state, so whatever reads state sees
 * each retry as a new value.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.sytatec.iptvplayer.data.LoadResult
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.theme.Palette
import com.sytatec.iptvplayer.ui.theme.Spacing
import com.sytatec.iptvplayer.ui.theme.Typography

private class AccountHeaderItem(
    private val failed: LoadResult.Failed,
    private val strings: AppStrings,
    private val typography: Typography,
    private val palette: Palette,
    private val showRetry: Boolean,
    private val requester: FocusRequester,
    private val state: MutableState<Int>,
) {
    @Composable
    fun AccountHeaderContent(scope: LazyGridItemScope) {
        Column(
            Modifier,
            Arrangement.spacedBy(Spacing.sm),
            Alignment.Start,
        ) {
            // The when has no else branch, so it must name every FailureReason; adding a reason
            // will not compile until it gets a message here.
            val message = when (failed.reason) {
                LoadResult.FailureReason.NO_ACCOUNT -> strings.seriesPairingLost()
                LoadResult.FailureReason.PROVIDER -> strings.seriesEpisodesUnavailable()
            }
            Text(
                message,
                style = typography.body,
                color = palette.muted,
            )
            // With showRetry false, the button and its focusRequester modifier are left out, so
            // requester is not attached by this item.
            if (showRetry) {
                ActionButton(
                    strings.tryAgainLabel(),
                    "retry-episodes",
                    Modifier
                        .width(maxCardWidthDp)
                        .focusRequester(requester),
                ) {
                    // Each press adds one, e.g. 2 becomes 3; nothing here resets the counter.
                    state.value += 1
                }
            }
        }
    }
}
