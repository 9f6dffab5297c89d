/*
 * Width and height pair; UNKNOWN is the zero-by-zero default.
 */
package androidx.media3.common

data class VideoSize(
    val width: Int = 0,
    val height: Int = 0
) {
    companion object {
        val UNKNOWN = VideoSize()
    }
}
