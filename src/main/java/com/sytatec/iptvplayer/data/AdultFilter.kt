/*
 * Treats a name as adult only when it equals "Adult", ignoring case.
 */
package com.sytatec.iptvplayer.data

fun isAdult(name: String): Boolean = name.equals("Adult", ignoreCase = true)
