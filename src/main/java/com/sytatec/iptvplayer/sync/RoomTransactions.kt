package com.sytatec.iptvplayer.sync

import androidx.room.RoomDatabase
import com.sytatec.iptvplayer.data.performBlocking

/**
 * Runs [body] against this database through [performBlocking] and returns its result.
 */
fun <T> RoomDatabase.runInTransaction(body: () -> T): T = performBlocking(body)
