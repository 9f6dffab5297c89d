package com.sytatec.iptvplayer.sync

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.sytatec.iptvplayer.data.ImportDelta

/**
 * The refresh record kept in SharedPreferences. The key names are what existing installs
 * already wrote, so they must stay as they are.
 */
class PrefsRefreshStore(context: Context, name: String = DEFAULT_REFRESH_STORE) : RefreshStore {

  /**
   * Holding the application context keeps the store from retaining an activity that was passed in.
   */
  private val prefs = context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)

  // -1 marks an absent value, so 0 stays meaningful (the epoch is a legal instant). Counts
  // default to 0.

  override var cursor: RefreshRecord
    set(value) {
      // All fields go through one editor, so they are applied together; the edit extension applies
      // asynchronously by default.
      prefs.edit {
        putLong(KEY_LAST_SUCCESS_AT, value.lastSuccessAt ?: MISSING_LONG)
        putLong(KEY_LAST_ATTEMPT_AT, value.lastAttemptAt ?: MISSING_LONG)
        // putString with null removes the key, so a null field reads back as null from getString.
        putString(KEY_LAST_FAILURE, value.lastFailure)
        putBoolean(KEY_GUIDE_MISSING, value.guideMissing)
        // Stored as "added,changed,removed,unchanged", e.g. "5,2,1,40"; the getter accepts only
        // exactly four integers in this order.
        putString(
          KEY_LAST_DELTA,
          value.lastDelta
            ?.let { delta -> "${delta.added},${delta.changed},${delta.removed},${delta.unchanged}" },
        )
        // Stored as "wouldRemove,of,scope", e.g. "3,10,EVERYTHING"; readRefused expects the two
        // numbers first and the scope name third.
        putString(
          KEY_REFUSED,
          value.refused?.let { refused -> "${refused.wouldRemove},${refused.of},${refused.scope.name}" },
        )
        putLong(KEY_CATALOGUE_AT, value.catalogueAt ?: MISSING_LONG)
        putLong(KEY_LAST_TOOK_MILLIS, value.lastTookMillis ?: MISSING_LONG)
        writeGuideReport(value.guideReport)
        putString(KEY_INCOMPLETE, value.incomplete)
        // With no scoped refresh, the scope is cleared and the time is written as -1, so
        // readScoped returns null.
        putString(KEY_SCOPED, value.scoped?.scope?.name)
        putLong(KEY_SCOPED_AT, value.scoped?.at ?: MISSING_LONG)
        putString(KEY_SCOPED_FAILURE, value.scoped?.failure)
      }
    }
    get() = RefreshRecord(
      lastSuccessAt = prefs.getLong(KEY_LAST_SUCCESS_AT, MISSING_LONG).takeIf { it != MISSING_LONG },
      lastAttemptAt = prefs.getLong(KEY_LAST_ATTEMPT_AT, MISSING_LONG).takeIf { it != MISSING_LONG },
      lastFailure = prefs.getString(KEY_LAST_FAILURE, null),
      guideMissing = prefs.getBoolean(KEY_GUIDE_MISSING, false),
      // A partially written stored delta reads as no delta rather than half a truth.
      lastDelta = prefs.getString(KEY_LAST_DELTA, null)
        ?.split(',')
        ?.mapNotNull(String::toIntOrNull)
        ?.takeIf { it.size == 4 }
        ?.let { ImportDelta(it[0], it[1], it[2], it[3]) },
      refused = readRefused(),
      catalogueAt = prefs.getLong(KEY_CATALOGUE_AT, MISSING_LONG).takeIf { it != MISSING_LONG },
      lastTookMillis = prefs.getLong(KEY_LAST_TOOK_MILLIS, MISSING_LONG).takeIf { it != MISSING_LONG },
      guideReport = readGuideReport(),
      incomplete = prefs.getString(KEY_INCOMPLETE, null),
      scoped = readScoped(),
    )

  /**
   * A stored name that matches no entry falls back to the default interval.
   */
  override var slotStore: RefreshInterval
    set(value) {
      prefs.edit { putString(KEY_INTERVAL, value.name) }
    }
    get() = prefs.getString(KEY_INTERVAL, null)
      ?.let { stored -> RefreshInterval.entries.find { it.name == stored } }
      ?: RefreshInterval.defaultInterval()

  // A refusal is two numbers and a scope name; if any part will not read back, it is read as no
  // refusal rather than as a half-truth.
  private fun readRefused(): Refused? {
    val parts = prefs.getString(KEY_REFUSED, null)?.split(',') ?: return null
    val numbers = parts.take(2).mapNotNull(String::toIntOrNull)
    // A non-numeric first or second part drops out of mapNotNull, so the size check rejects
    // "3,x,EVERYTHING".
    if (numbers.size != 2) return null
    // A refusal stored without a scope is read as one for EVERYTHING.
    val scope = parts.getOrNull(2)?.let { stored ->
      SyncScope.entries.firstOrNull { it.name == stored } ?: return null
    } ?: SyncScope.EVERYTHING
    // An unknown scope name has already returned null from this function inside the let above.
    return Refused(numbers[0], numbers[1], scope)
  }

  // If the scope name or its timestamp will not read back, there is no scoped refresh on
  // record, rather than a date without a scope.
  private fun readScoped(): ScopedRefresh? {
    val scope = prefs.getString(KEY_SCOPED, null)
      ?.let { stored -> SyncScope.entries.find { it.name == stored } }
      ?: return null
    val atMillis = prefs.getLong(KEY_SCOPED_AT, MISSING_LONG).takeIf { it != MISSING_LONG } ?: return null
    return ScopedRefresh(scope, atMillis, prefs.getString(KEY_SCOPED_FAILURE, null))
  }

  // The report is written piecemeal (enum name, numbers, nullable longs); a reader that hits
  // anything it cannot place returns null rather than a half-truth. Absence is the safe default.
  private fun readGuideReport(): GuideReport? = runCatching {
    // runCatching also turns a key holding another type into null, because SharedPreferences
    // getInt and getLong throw ClassCastException then. The return null inside the let leaves
    // readGuideReport itself.
    val kind = prefs.getString(KEY_GUIDE_KIND, null)
      ?.let { name -> GuideReport.GuideReportKind.entries.find { it.name == name } } ?: return null
    GuideReport(
      kind = kind,
      httpStatus = prefs.getInt(KEY_GUIDE_HTTP, MISSING_INT).takeIf { it != MISSING_INT },
      line = prefs.getInt(KEY_GUIDE_LINE, MISSING_INT).takeIf { it != MISSING_INT },
      channelsWithGuideId = prefs.getInt(KEY_GUIDE_IDS, 0),
      channels = prefs.getInt(KEY_GUIDE_CHANNELS, 0),
      channelsCovered = prefs.getInt(KEY_GUIDE_COVERED, 0),
      reachesTo = prefs.getLong(KEY_GUIDE_REACHES, MISSING_LONG).takeIf { it != MISSING_LONG },
      guides = prefs.getInt(KEY_GUIDE_GUIDES, 0),
      guidesFailed = prefs.getInt(KEY_GUIDE_GUIDES_FAILED, 0),
    )
  }.getOrNull()

  private fun SharedPreferences.Editor.writeGuideReport(report: GuideReport?) {
    // Every guide key is removed rather than set to -1, so no kind is left behind and
    // readGuideReport reads null.
    if (report == null) {
      listOf(
        KEY_GUIDE_KIND, KEY_GUIDE_HTTP, KEY_GUIDE_LINE, KEY_GUIDE_IDS,
        KEY_GUIDE_CHANNELS, KEY_GUIDE_COVERED, KEY_GUIDE_REACHES,
        KEY_GUIDE_GUIDES, KEY_GUIDE_GUIDES_FAILED,
      ).forEach(this::remove)
      return
    }
    putString(KEY_GUIDE_KIND, report.kind.name)
    // As with longs, an HTTP status or line of -1 reads back as null.
    putInt(KEY_GUIDE_HTTP, report.httpStatus ?: MISSING_INT)
    putInt(KEY_GUIDE_LINE, report.line ?: MISSING_INT)
    putInt(KEY_GUIDE_IDS, report.channelsWithGuideId)
    putInt(KEY_GUIDE_CHANNELS, report.channels)
    putInt(KEY_GUIDE_COVERED, report.channelsCovered)
    putLong(KEY_GUIDE_REACHES, report.reachesTo ?: MISSING_LONG)
    putInt(KEY_GUIDE_GUIDES, report.guides)
    putInt(KEY_GUIDE_GUIDES_FAILED, report.guidesFailed)
  }

  companion object {
    /** The default name of the preferences file that holds the refresh record. */
    const val DEFAULT_REFRESH_STORE = "signal-flow-refresh"

    private const val KEY_LAST_SUCCESS_AT = "last_success_at"
    private const val KEY_LAST_ATTEMPT_AT = "last_attempt_at"
    private const val KEY_LAST_FAILURE = "last_failure"
    private const val KEY_GUIDE_MISSING = "guide_missing"
    private const val KEY_LAST_DELTA = "last_delta"
    private const val KEY_REFUSED = "refused"
    private const val KEY_CATALOGUE_AT = "catalogue_at"
    private const val KEY_LAST_TOOK_MILLIS = "last_took_millis"
    private const val KEY_INCOMPLETE = "incomplete"
    private const val KEY_INTERVAL = "interval"
    private const val KEY_SCOPED = "scoped"
    private const val KEY_SCOPED_AT = "scoped_at"
    private const val KEY_SCOPED_FAILURE = "scoped_failure"

    /**
     * A real value of -1 stored under one of these keys would read back as absent.
     */
    private const val MISSING_LONG = -1L

    private const val MISSING_INT = -1

    private const val KEY_GUIDE_KIND = "guide_kind"
    private const val KEY_GUIDE_HTTP = "guide_http"
    private const val KEY_GUIDE_LINE = "guide_line"
    private const val KEY_GUIDE_IDS = "guide_ids"
    private const val KEY_GUIDE_CHANNELS = "guide_channels"
    private const val KEY_GUIDE_COVERED = "guide_covered"
    private const val KEY_GUIDE_REACHES = "guide_reaches"
    private const val KEY_GUIDE_GUIDES = "guide_guides"
    private const val KEY_GUIDE_GUIDES_FAILED = "guide_guides_failed"
  }
}
