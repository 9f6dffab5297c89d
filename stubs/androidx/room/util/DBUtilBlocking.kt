// Stand-in for Room's blocking DAO helper androidx.room.util.performBlocking (Android-only in room-runtime), over the JVM performSuspending.
package androidx.room.util

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import kotlinx.coroutines.runBlocking

/**
 * Runs [block] on a connection of [db], blocking the caller. A call made while another Room call
 * runs on this thread (a DAO transaction calling its own queries) reuses that call's connection.
 */
fun <R> performBlocking(
    db: RoomDatabase,
    isReadOnly: Boolean,
    inTransaction: Boolean,
    block: (SQLiteConnection) -> R,
): R {
    ThreadConnection.get()?.let { return block(it) }
    return runBlocking {
        performSuspending(db, isReadOnly, inTransaction) { connection -> ThreadConnection.withConnection(connection) { block(connection) } }
    }
}
