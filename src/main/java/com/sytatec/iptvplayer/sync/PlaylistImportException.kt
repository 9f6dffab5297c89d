package com.sytatec.iptvplayer.sync

/**
 * Thrown when a playlist import fails.
 *
 * The message is fixed; the cause, if any, is kept.
 */
class PlaylistImportException(cause: Throwable? = null) : Exception("Playlist import failed", cause)
