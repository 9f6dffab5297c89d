/*
 * Shows a single caption tagged home-highlights-empty for tests, with its text taken from
 * strings.nothingInNextHours(); it uses no index and reads no list.
 */
package com.sytatec.iptvplayer.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sytatec.iptvplayer.ui.text.AppStrings

internal class HighlightsEmptyPlaceholder(private val strings: AppStrings) {

    @Composable
    fun LazyItemScope.HighlightsEmptyContent() {
                  Caption(
                      text = strings.nothingInNextHours(),
                      testTag = "home-highlights-empty",
                  )
    }
}
