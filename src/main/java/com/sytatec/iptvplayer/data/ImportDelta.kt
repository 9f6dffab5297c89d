/*
 * Tallies import results by kind, and plus adds two deltas field by field.
 */
package com.sytatec.iptvplayer.data

data class ImportDelta(
    val added: Int = 0,
    val changed: Int = 0,
    val removed: Int = 0,
    val unchanged: Int = 0,
) {
    /**
     * Unchanged is ignored, so a delta holding only unchanged items has no changes.
     */
    val hasNoChanges: Boolean get() = added == 0 && changed == 0 && removed == 0

    operator fun plus(other: ImportDelta) = ImportDelta(
        added = added + other.added,
        changed = changed + other.changed,
        removed = removed + other.removed,
        unchanged = unchanged + other.unchanged,
    )
}
