/*
 * Selects specific track indices within one TrackGroup.
 */
package androidx.media3.common

class TrackSelectionOverride(
    val mediaTrackGroup: TrackGroup,
    val trackIndices: List<Int>
) {
    constructor(mediaTrackGroup: TrackGroup, trackIndex: Int)
            : this(mediaTrackGroup, listOf(trackIndex))

    val type: Int
        get() = mediaTrackGroup.type

    /**
     * Alias of type, so both read the group's track type.
     */
    val trackType: Int
        get() = type
}
