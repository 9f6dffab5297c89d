package androidx.room.util

import androidx.sqlite.SQLiteConnection

/** Holds the connection of the Room call running on this thread, so nested work reuses it. */
class ThreadConnection private constructor() {
    companion object {
        private val current = ThreadLocal<SQLiteConnection?>()

        /** Runs [body] with [connection] as this thread's current connection. */
        fun <T> withConnection(connection: SQLiteConnection, body: () -> T): T {
            val previous = current.get()
            current.set(connection)
            try {
                return body()
            } finally {
                current.set(previous)
            }
        }

        /** The connection of the Room call running on this thread, or null outside one. */
        fun get(): SQLiteConnection? = current.get()
    }
}
