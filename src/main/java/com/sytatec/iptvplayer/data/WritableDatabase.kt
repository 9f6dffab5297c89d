package com.sytatec.iptvplayer.data

// retrieved from RoomDatabase via `getWritableDatabase()`
class WritableDatabase(
    val writableDatabase: DbConnection,
)
