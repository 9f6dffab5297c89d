/*
 * Saves the chosen theme as its key string in a private preferences file under the application
 * context. It reads the theme back through AppTheme.fromKey, passing null when nothing is stored.
 */
package com.sytatec.iptvplayer.ui.theme

import android.content.Context

/** Persists the selected appearance theme in its own preferences file. */
class ThemeStore(context: Context) {
    private val preferences =
        context.applicationContext.getSharedPreferences("signal-flow-appearance", Context.MODE_PRIVATE)

    fun getTheme(): AppTheme = AppTheme.fromKey(preferences.getString(KEY_THEME, null))

    fun setTheme(choice: AppTheme) {
        preferences.edit().putString(KEY_THEME, choice.key).apply()
    }

    private companion object {
        const val KEY_THEME = "theme"
    }
}
