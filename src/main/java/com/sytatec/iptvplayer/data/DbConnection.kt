package com.sytatec.iptvplayer.data

import androidx.sqlite.SQLiteConnection
import sqlite.StatementHolder

// Wraps a connection handed out by Room, for preparing and executing statements on it.
class DbConnection(val connection: SQLiteConnection) {

    /**
     * Keeps the connection with the prepared statement so the wrapper can use both.
     */
    fun prepare(sql: String): StatementHolder =
        StatementHolder(connection, connection.prepare(sql))

    /**
     * Steps the statement once; it returns no rows.
     */
    fun execute(sql: String): Unit = connection.executeSql(sql)
}
