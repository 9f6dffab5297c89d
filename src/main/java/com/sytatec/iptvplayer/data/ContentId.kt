package com.sytatec.iptvplayer.data

/**
 * Stable identity for a piece of playable content. Ids are opaque strings.
 */
sealed interface ContentId {
    /**
     * Equality covers both kind and id, so Channel("1") never equals Movie("1").
     */
    data class Channel(val id: String) : ContentId
    data class Movie(val id: String) : ContentId
    data class Series(val id: String) : ContentId
}
