package com.sytatec.iptvplayer.sync

import com.sytatec.iptvplayer.data.ImportDelta

/** The stored state of the last catalogue refresh. */
data class RefreshRecord(
  /** When the last successful refresh finished, epoch millis; null if it never has. */
  val lastSuccessAt: Long? = null,
  /** When the last refresh was attempted, success or failure; null if it never has. */
  val lastAttemptAt: Long? = null,
  /** What the last refresh said about itself when it failed; null otherwise. */
  val lastFailure: String? = null,
  /** True once a refresh found the guide missing. */
  val guideMissing: Boolean = false,
  /** The channel-count classification of the last import; null if it never has run. */
  val lastDelta: ImportDelta? = null,
  /** The last refusal on record; null when there is none. */
  val refused: Refused? = null,
  /** When the catalogue was last written, epoch millis. */
  val catalogueAt: Long? = null,
  /** How long the last refresh took, in millis. */
  val lastTookMillis: Long? = null,
  /** What became of the guide part of the last refresh, when there was one to run. */
  val guideReport: GuideReport? = null,
  /** Why a source was only partly loaded; null when everything landed. */
  val incomplete: String? = null,
  /** The last scoped refresh of provider-served categories; null when there is none. */
  val scoped: ScopedRefresh? = null,
)
