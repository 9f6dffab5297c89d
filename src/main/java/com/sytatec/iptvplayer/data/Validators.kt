/*
 * Holds ETag and Last-Modified values; hasValidators is true if either is non-null.
 */
package com.sytatec.iptvplayer.data

data class Validators(
    val etag: String? = null,
    val lastModified: String? = null
) {
    fun hasValidators(): Boolean = etag != null || lastModified != null
}
