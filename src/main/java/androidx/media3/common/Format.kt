/*
 * Immutable description of one track's media properties; unset numeric fields default to -1,
 * matching NO_VALUE.
 */
package androidx.media3.common

data class Format(
    val label: String? = null,
    val language: String? = null,
    val sampleMimeType: String? = null,
    val width: Int = -1,
    val height: Int = -1,
    val frameRate: Float = -1f,
    val channelCount: Int = -1
) {
    companion object {
        const val NO_VALUE = -1
    }
}
