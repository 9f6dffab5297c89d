/*
 * Groups hidden per content kind; isEmpty is true only when all three sets are empty.
 */
package com.sytatec.iptvplayer.ui

data class HiddenGroups(
    val live: Set<String> = emptySet(),
    val films: Set<String> = emptySet(),
    val series: Set<String> = emptySet(),
) {
    val isEmpty: Boolean get() = live.isEmpty() && films.isEmpty() && series.isEmpty()
}
