/*
 * Holds an id, a track type and an ordered list of formats indexed from zero.
 */
package androidx.media3.common

class TrackGroup(
    val id: String,
    val type: Int,
    val formats: List<Format>
) {
    val formatCount: Int
        get() = formats.size

    fun getFormat(index: Int): Format = formats[index]
}
