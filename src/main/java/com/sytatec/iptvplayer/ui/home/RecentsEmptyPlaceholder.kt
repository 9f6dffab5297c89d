/*
 * Shows a single caption tagged home-recents-empty for tests, with its text taken from
 * strings.nothingPlayedYet(); it uses no index and reads no list.
 */
package com.sytatec.iptvplayer.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sytatec.iptvplayer.ui.text.AppStrings

internal class RecentsEmptyPlaceholder(private val strings: AppStrings) {

    @Composable
    fun LazyItemScope.RecentsEmptyContent() {
                  Caption(
                      text = strings.nothingPlayedYet(),
                      testTag = "home-recents-empty",
                  )
    }
}
