/*
 * Reports a refused update, naming its table and its total and removed counts.
 */
package com.sytatec.iptvplayer.data

class RefusedUpdateException(val table: String, val total: Int, val removed: Int) :
    Exception("Refusing an update that removes $removed of $total $table")
