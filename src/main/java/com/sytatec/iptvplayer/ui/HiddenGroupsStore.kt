/*
 * Stores HiddenGroups as three string sets in a private preferences file, named by
 * GROUPS_PREF_NAME unless another name is passed. load turns each missing key into an empty set,
 * and save writes all three keys in one edit.
 */
package com.sytatec.iptvplayer.ui

import android.content.Context
import androidx.core.content.edit

class HiddenGroupsStore(context: Context, name: String = GROUPS_PREF_NAME) {
    private val prefs = context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * toSet gives a separate set, so callers never hold the instance that preferences returned.
     */
    fun load(): HiddenGroups = HiddenGroups(
        live = (prefs.getStringSet(HIDDEN_LIVE_KEY, null) ?: emptySet()).toSet(),
        films = (prefs.getStringSet(HIDDEN_FILMS_KEY, null) ?: emptySet()).toSet(),
        series = (prefs.getStringSet(HIDDEN_SERIES_KEY, null) ?: emptySet()).toSet(),
    )

    fun save(groups: HiddenGroups) {
        // The edit extension applies the edit by default. An empty set is stored as an empty set
        // and is not removed, and load reads it back as empty either way.
        prefs.edit {
            putStringSet(HIDDEN_LIVE_KEY, groups.live)
            putStringSet(HIDDEN_FILMS_KEY, groups.films)
            putStringSet(HIDDEN_SERIES_KEY, groups.series)
        }
    }

    companion object {
        private const val HIDDEN_LIVE_KEY = "hidden_live"
        private const val HIDDEN_FILMS_KEY = "hidden_films"
        private const val HIDDEN_SERIES_KEY = "hidden_series"
        const val GROUPS_PREF_NAME = "signal-flow-groups"
    }
}
