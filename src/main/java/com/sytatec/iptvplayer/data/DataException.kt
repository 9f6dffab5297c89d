/*
 * Exception for data-layer failures, carrying a message and an optional underlying cause.
 */
package com.sytatec.iptvplayer.data

class DataException(message: String, cause: Throwable? = null) : Exception(message, cause)
