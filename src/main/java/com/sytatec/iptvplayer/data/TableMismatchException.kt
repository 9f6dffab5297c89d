package com.sytatec.iptvplayer.data

/** Thrown when [actual] rows of [table] would replace the [expected] count read another way. */
class TableMismatchException(val table: String, val expected: Int, val actual: Int) :
    Exception("Refusing $actual $table in place of $expected read another way")
