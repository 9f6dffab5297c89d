/*
 * Shows one action card titled with the add-playlist label; clicking it runs sourceActions.onAdd,
 * and the card has no subtitle or content target.
 */
package com.sytatec.iptvplayer.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sytatec.iptvplayer.ui.SourceActions
import com.sytatec.iptvplayer.ui.text.AppStrings

internal class PlaylistAddButtons(private val strings: AppStrings, private val sourceActions: SourceActions) {

    @Composable
    fun LazyItemScope.PlaylistAddContent() {
                  // onAdd is passed as the handler itself, so its value is read when the card is
                  // built, not at each click.
                  ActionCard(
                      title = strings.addPlaylistLabel(),
                      testTag = "home-playlist-add",
                      onClick = sourceActions.onAdd,
                  )
    }
}
