package com.sytatec.iptvplayer.ui

import androidx.compose.ui.unit.Dp
import com.sytatec.iptvplayer.ui.theme.Dimens

/** How large the programme guide is drawn; DisplaySizeStore keeps the choice. */
enum class GuideSize {
    SMALL,
    MEDIUM,
    LARGE,
    ;

    /** The size after this one, wrapping from LARGE back to SMALL. */
    fun next(): GuideSize = entries[(ordinal + 1) % entries.size]

    /** How wide half an hour is drawn in the guide; MEDIUM keeps the grid's own width. */
    val slotWidth: Dp
        get() = when (this) {
            SMALL -> Dimens.thumbWidth
            MEDIUM -> Dimens.gridSmallWidth
            LARGE -> Dimens.cardWidth
        }

    companion object {
        /** An unknown or missing name gives MEDIUM. */
        fun fromName(name: String?): GuideSize = entries.firstOrNull { it.name == name } ?: MEDIUM
    }
}
