/*
 * Stores the app-language choice as its tag in private shared preferences; reads map the tag back
 * through fromTag, so a missing or unknown tag yields SYSTEM.
 */
package com.sytatec.iptvplayer.ui.text

import android.content.Context

/** Persists the app-language choice. */
class LanguagePreferences(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(
        "signal-flow-appearance",
        android.content.Context.MODE_PRIVATE,
    )

    var language: AppLanguage
        get() = AppLanguage.fromTag(prefs.getString(LANGUAGE_KEY, null))
        set(choice) {
            prefs.edit().putString(LANGUAGE_KEY, choice.tag).apply()
        }

    private companion object {
        const val LANGUAGE_KEY = "language"
    }
}
