/*
 * Lists the top bar's actions and picks each one's display text from AppStrings, based on the
 * given channel, the last watched channel and whether an update is running.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.ChannelListing
import com.sytatec.iptvplayer.ui.text.AppStrings

/**
 * Enum listing the actions available in the top bar.
 *
 * Each action has a key and a corresponding localized label.
 */

internal enum class TopBarAction(val label: String) {
    FAVOURITE("favourite"),
    ARCHIVE("archive"),
    OPTIONS("options"),
    PREVIOUS("previous"),
    UPDATE("update");
    fun localizedLabel(
        strings: AppStrings,
        channel: ChannelListing?,
        lastWatched: ChannelListing?,
        updating: Boolean
    ): String = when (this) {
        // A null channel counts as not a favourite, so the add label is shown.
        FAVOURITE -> if (channel?.favorite == true) {
            strings.removeFavouriteLabel()
        } else {
            strings.addFavouriteLabel()
        }

        ARCHIVE -> strings.earlierOnChannelLabel()
        OPTIONS -> strings.audioSubtitlesPictureLabel()
        // With no last watched channel, the label is built with an empty name.
        PREVIOUS -> strings.backToLabel(lastWatched?.name.orEmpty())
        UPDATE ->
            if (updating) {
                strings.updatingLabel()
            } else {
                strings.updateChannelsLabel()
            }
    }
}
