/*
 * Wraps one prepared statement on a connection: bind values by index, then execute. Each execute
 * steps once and resets, so the same statement can be rebound and run again, while
 * executeQueryLong closes it after reading column 0 of the first row, or 0 if no row comes back.
 */
package sqlite

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

class StatementHolder(
    private val connection: SQLiteConnection,
    private val statement: SQLiteStatement,
) {

    fun bindText(index: Int, value: String) {
        statement.bindText(index, value)
    }

    fun bindLong(index: Int, value: Long) {
        statement.bindLong(index, value)
    }

    fun bindNull(index: Int) {
        statement.bindNull(index)
    }

    fun executeUpdate(): Long {
        statement.step()
        statement.reset()
        // changes() counts rows touched by the latest write on this connection, so 3 rows gives 1
        // and 0 rows gives -1.
        return if (readChanges() > 0L) 1L else -1L
    }

    fun execute() {
        statement.step()
        statement.reset()
    }

    fun executeQueryLong(): Long {
        return statement.use { stmt -> if (stmt.step()) stmt.getLong(0) else 0L }
    }

    fun close() {
        statement.close()
    }

    private fun readChanges(): Long {
        val stmt = connection.prepare("SELECT changes()")
        return stmt.use { s -> if (s.step()) s.getLong(0) else 0L }
    }
}
