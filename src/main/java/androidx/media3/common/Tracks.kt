/*
 * Snapshot of the available track groups, each pairing a TrackGroup with per-track supported and
 * selected flags. Flag lookups past the end of a list return false, whereas getTrackFormat throws
 * for an out-of-range index.
 */
package androidx.media3.common

class Tracks(
    val groups: List<Group>
) {
    class Group(
        val mediaTrackGroup: TrackGroup,
        val type: Int,
        val supported: List<Boolean>,
        val selected: List<Boolean>
    ) {
        val length: Int
            get() = mediaTrackGroup.formatCount

        fun getTrackFormat(trackIndex: Int): Format = mediaTrackGroup.getFormat(trackIndex)

        fun isTrackSelected(trackIndex: Int): Boolean = selected.getOrElse(trackIndex) { false }
        fun isTrackSupported(trackIndex: Int): Boolean = supported.getOrElse(trackIndex) { false }

        /**
         * True if at least one track in the group is selected.
         */
        val isSelected: Boolean
            get() = selected.any { it }

        val isSupported: Boolean
            get() = supported.any { it }
    }

    companion object {
        val EMPTY = Tracks(emptyList())
    }
}
