/*
 * Forwards a query to the supplied search function, together with the hidden film and series group
 * sets.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.SearchResults

private class SelectionCollector(
    private val search: suspend (String, Set<String>, Set<String>) -> SearchResults,
    private val hiddenGroups: HiddenGroups,
) {
    suspend fun runWith(trimmedQuery: String): SearchResults = search(trimmedQuery, hiddenGroups.films, hiddenGroups.series)
}
