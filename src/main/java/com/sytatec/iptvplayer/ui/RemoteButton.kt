package com.sytatec.iptvplayer.ui

/**
 * A remote button the user can give an action while a channel fills the screen. Plain OK and
 * Back are not among them: they stay fixed.
 */
enum class RemoteButton(val defaultAction: RemoteKey) {
    LEFT(RemoteKey.CHANNEL_LIST),
    LONG_LEFT(RemoteKey.NONE),
    RIGHT(RemoteKey.PROGRAMME_INFO),
    LONG_RIGHT(RemoteKey.NONE),
    UP(RemoteKey.PREVIOUS_CHANNEL),
    LONG_UP(RemoteKey.NONE),
    DOWN(RemoteKey.NEXT_CHANNEL),
    LONG_DOWN(RemoteKey.NONE),
    LONG_OK(RemoteKey.ACTIONS),
    ;

    /** The suffix of the preference key that stores this button's action. */
    fun prefSuffix(): String = name.lowercase()
}
