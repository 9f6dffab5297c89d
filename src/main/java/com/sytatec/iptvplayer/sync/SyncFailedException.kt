package com.sytatec.iptvplayer.sync

/**
 * Thrown when the films and series were not updated.
 *
 * The message is fixed; [failure] carries what went wrong.
 */
internal class SyncFailedException(val failure: String) :
    Exception("The films and series were not updated")
