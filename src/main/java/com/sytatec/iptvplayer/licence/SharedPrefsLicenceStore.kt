package com.sytatec.iptvplayer.licence

import android.content.Context

/**
 * Keeps the licence record in the app's private shared preferences.
 */
class SharedPrefsLicenceStore(context: Context) : LicenceHolder {

    /**
     * applicationContext, so the store keeps no shorter-lived Context alive.
     */
    private val prefs = context.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    override fun getLicence(): LicenceRecord? {
            // Every read is guarded: an unreadable answer or answered-at gives no
            // record at all, while unreadable labels are just left out.
            val answerName = runCatching { prefs.getString(KEY_ANSWER, null) }.getOrNull() ?: return null
            // An unknown name drops the record, but the key is still present, so isEmpty stays
            // false and the checker starts UNAVAILABLE rather than as a fresh install.
            val answer = runCatching { LicenceStatus.valueOf(answerName) }.getOrNull() ?: return null
            val answeredAt =
                runCatching { prefs.getLong(KEY_ANSWERED_AT, -1L) }.getOrElse { -1L }
                    .takeIf { it >= 0L } ?: return null
            val kind =
                runCatching { prefs.getString(KEY_KIND, null) }.getOrNull()
                    ?.let { runCatching { LicenceType.valueOf(it) }.getOrNull() }
            // A negative end can only be a corrupt value.
            val endsAt =
                runCatching { prefs.getLong(KEY_ENDS_AT, -1L) }.getOrElse { -1L }
                    .takeIf { it >= 0L }
            val reference =
                runCatching { prefs.getString(KEY_REFERENCE, null) }.getOrNull()
                    ?.takeIf { HexCodePatterns.getPattern().matches(it) }
            return LicenceRecord(answer, answeredAt, LicenceDetails(kind, endsAt, reference))
        }

    /**
     * Either key alone counts as something stored, so a half-written record is never taken for a
     * fresh install.
     */
    override fun isEmpty(): Boolean = !prefs.contains(KEY_ANSWER) && !prefs.contains(KEY_ANSWERED_AT)

    override fun setLicence(record: LicenceRecord) {
        // One editor for every key, so the whole record is written by a single apply.
        prefs
            .edit()
            .putString(KEY_ANSWER, record.answer.name)
            .putLong(KEY_ANSWERED_AT, record.answeredAtMillis)
            .also { pending ->
                // Labels present are written; absent labels remove a stale one, so a
                // record never mixes two answers' labels.
                record.details.kind?.let { kind -> pending.putString(KEY_KIND, kind.name) }
                    ?: pending.remove(KEY_KIND)
                record.details.endsAtMillis?.let { ends -> pending.putLong(KEY_ENDS_AT, ends) }
                    ?: pending.remove(KEY_ENDS_AT)
                record.details.reference?.let { reference -> pending.putString(KEY_REFERENCE, reference) }
                    ?: pending.remove(KEY_REFERENCE)
            }
            .apply()
    }

    private companion object {
        /**
         * These names are what is on disk; renaming one orphans saved records and makes the store
         * look empty again.
         */
        const val prefsName = "licence"
        const val KEY_ANSWER = "answer"
        const val KEY_ANSWERED_AT = "answered_at"
        const val KEY_KIND = "kind"
        const val KEY_ENDS_AT = "ends_at"
        const val KEY_REFERENCE = "reference"
    }
}
