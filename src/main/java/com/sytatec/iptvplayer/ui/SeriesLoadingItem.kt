/*
 * Shows a single muted line of text, built by strings.openingTitle from the listing title, as a
 * grid item tagged "series-loading" for UI tests.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.sytatec.iptvplayer.data.SeriesListing
import com.sytatec.iptvplayer.ui.text.AppStrings
import com.sytatec.iptvplayer.ui.theme.Palette
import com.sytatec.iptvplayer.ui.theme.Typography

private class SeriesLoadingItem(
    private val strings: AppStrings,
    private val listing: SeriesListing,
    private val typography: Typography,
    private val palette: Palette,
) {
    @Composable
    fun SeriesLoadingContent(scope: LazyGridItemScope) {
        // The title is passed into the string function instead of being concatenated here, so the
        // wording around it stays in AppStrings.
        Text(
            strings.openingTitle(listing.title),
            style = typography.body,
            color = palette.muted,
            modifier = Modifier.testTag("series-loading"),
        )
    }
}
