// Stand-in for androidx.sqlite:sqlite-bundled's BundledSQLiteDriver (not on Maven Central), handing the work to org.xerial:sqlite-jdbc.
package androidx.sqlite.driver.bundled

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteDriver
import androidx.sqlite.SQLiteException
import androidx.sqlite.SQLiteStatement
import java.sql.Connection
import java.sql.DriverManager
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.Types

/** Opens SQLite database files through the SQLite library bundled in sqlite-jdbc. */
class BundledSQLiteDriver : SQLiteDriver {
    override fun open(fileName: String): SQLiteConnection =
        JdbcConnection(wrap { DriverManager.getConnection("jdbc:sqlite:$fileName") })
}

private inline fun <T> wrap(body: () -> T): T =
    try {
        body()
    } catch (error: SQLException) {
        throw SQLiteException(error.message ?: "SQLite error")
    }

private class JdbcConnection(private val connection: Connection) : SQLiteConnection {
    override fun prepare(sql: String): SQLiteStatement = JdbcStatement(wrap { connection.prepareStatement(sql) })

    /** SQLite refuses BEGIN inside a transaction; outside one, BEGIN and COMMIT change nothing. */
    override fun inTransaction(): Boolean = try {
        // Unlike the library driver, which reads SQLite's autocommit state without running SQL,
        // this stub tests by issuing BEGIN DEFERRED and COMMIT on the connection.
        connection.createStatement().use { it.execute("BEGIN DEFERRED") }
        connection.createStatement().use { it.execute("COMMIT") }
        false
    } catch (error: SQLException) {
        true
    }

    override fun close() = wrap { connection.close() }
}

/** One prepared statement; step runs it on the first call and walks its rows after that. */
private class JdbcStatement(private val statement: PreparedStatement) : SQLiteStatement {
    private var rows: ResultSet? = null
    private var done = false

    private val names: List<String> by lazy {
        wrap {
            val meta = statement.metaData
            if (meta == null) emptyList() else (1..meta.columnCount).map { meta.getColumnName(it) }
        }
    }

    override fun bindBlob(index: Int, value: ByteArray) = wrap { statement.setBytes(index, value) }
    override fun bindDouble(index: Int, value: Double) = wrap { statement.setDouble(index, value) }
    override fun bindLong(index: Int, value: Long) = wrap { statement.setLong(index, value) }
    override fun bindText(index: Int, value: String) = wrap { statement.setString(index, value) }
    override fun bindNull(index: Int) = wrap { statement.setNull(index, Types.NULL) }

    private fun row(): ResultSet = rows ?: throw SQLiteException("no row to read")

    override fun getBlob(index: Int): ByteArray = wrap { row().getBytes(index + 1) ?: ByteArray(0) }
    override fun getDouble(index: Int): Double = wrap { row().getDouble(index + 1) }
    override fun getLong(index: Int): Long = wrap { row().getLong(index + 1) }
    override fun getText(index: Int): String = wrap { row().getString(index + 1) ?: "" }
    override fun isNull(index: Int): Boolean = wrap { row().getObject(index + 1) == null }

    override fun getColumnCount(): Int = names.size
    override fun getColumnName(index: Int): String = names[index]

    override fun getColumnType(index: Int): Int = wrap {
        when (row().getObject(index + 1)) {
            null -> 5
            is Long, is Int -> 1
            is Double, is Float -> 2
            is String -> 3
            else -> 4
        }
    }

    override fun step(): Boolean = wrap {
        if (done) return@wrap false
        val current = rows ?: if (statement.execute()) statement.resultSet.also { rows = it } else null
        if (current == null || !current.next()) {
            done = true
            false
        } else {
            true
        }
    }

    override fun reset() = wrap {
        rows?.close()
        rows = null
        done = false
    }

    override fun clearBindings() = wrap { statement.clearParameters() }

    override fun close() = wrap { statement.close() }
}
