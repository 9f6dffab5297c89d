/*
 * Runs a body inside a blocking Room write transaction and lets code called from it reach that
 * transaction's connection. performBlocking passes the connection to
 * ThreadConnection.withConnection around body, and getWritableDatabase fetches it with
 * ThreadConnection.get(), throwing when that yields null.
 */
package com.sytatec.iptvplayer.data

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.room.util.ThreadConnection
import androidx.sqlite.SQLiteConnection
import kotlinx.coroutines.runBlocking

fun SQLiteConnection.executeSql(
    sql: String,
) {
    // One step runs a statement that returns no rows, and use closes the statement even if step
    // throws.
    prepare(sql).use { statement ->
        statement.step()
    }
}

fun <T> RoomDatabase.performBlocking(
    body: () -> T
): T {
    return runBlocking {
        performSuspending(
            db = this@performBlocking,
            isReadOnly = false,
            inTransaction = true
        ) { connection ->
            val result = ThreadConnection.withConnection(connection, body)
            result
        }
    }
}

fun RoomDatabase.getWritableDatabase(): WritableDatabase {
    val db = ThreadConnection.get()

    if (db != null) {
        return WritableDatabase(writableDatabase = DbConnection(connection = db))
    } else {
        throw IllegalStateException("the database was reached from outside a Room call")
    }
}
