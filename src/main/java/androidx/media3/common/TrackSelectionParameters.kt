/*
 * Immutable track-selection settings: at most one override per track type, plus a set of disabled
 * track types. Changes go through buildUpon, which copies both collections into a Builder, and
 * then build, which copies them again. Because of these copies, an existing instance is never
 * altered by later Builder edits. DEFAULT starts with no overrides and nothing disabled.
 */
package androidx.media3.common

class TrackSelectionParameters private constructor(
    val overrides: Map<Int, TrackSelectionOverride>,
    val disabledTrackTypes: Set<Int>
) {
    fun buildUpon(): Builder {
        return Builder(
            overrides = overrides.toMutableMap(),
            disabled = disabledTrackTypes.toMutableSet()
        )
    }

    class Builder internal constructor(
        private val overrides: MutableMap<Int, TrackSelectionOverride>,
        disabled: MutableSet<Int>
    ) {
        private val disabledTrackTypes: MutableSet<Int> = disabled

        fun setTrackTypeDisabled(trackType: Int, disabled: Boolean): Builder {
            if (disabled) disabledTrackTypes.add(trackType) else disabledTrackTypes.remove(trackType)
            return this
        }

        fun setOverride(override: TrackSelectionOverride): Builder {
            // Keyed by the override group's type, so a second override of the same type replaces
            // the first.
            overrides[override.type] = override
            return this
        }

        fun clearOverride(trackType: Int): Builder {
            overrides.remove(trackType)
            return this
        }

        fun build(): TrackSelectionParameters {
            return TrackSelectionParameters(
                overrides = overrides.toMap(),
                disabledTrackTypes = disabledTrackTypes.toSet()
            )
        }
    }

    companion object {
        val DEFAULT = TrackSelectionParameters(emptyMap(), emptySet())
    }
}
