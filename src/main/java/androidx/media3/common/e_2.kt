package androidx.media3.common

/** The player, under the short name the window and surface code use. */
typealias e_2 = Player
