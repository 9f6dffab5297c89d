package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.ImportDelta
import com.sytatec.iptvplayer.sync.GuideReport
import com.sytatec.iptvplayer.sync.ImportProgress
import com.sytatec.iptvplayer.sync.RefreshInterval
import com.sytatec.iptvplayer.sync.Refused
import com.sytatec.iptvplayer.sync.ScopedRefresh
import com.sytatec.iptvplayer.sync.SyncScope

/**
 * Everything the screen needs about the two refresh paths, in one value.
 *
 * @param running a manual refresh is in progress.
 * @param progress coarse stages while [running]; null otherwise.
 * @param lastSuccessAt wall-clock millis of the last successful refresh.
 * @param lastFailure description of the last failure.
 * @param guideMissing the current playlist provides no guide.
 * @param guideReport counts for the guide half of the *last* refresh, or null when it made
 *   no guide attempt.
 * @param interval current scheduled cadence.
 * @param lastDelta how the most recent import changed things, or null when nothing imported
 *   yet.
 * @param refused a manual refresh tapped too soon to run, relayed to the user.
 * @param lastTookMillis how long the last import took, or null.
 * @param incomplete a resumable import that was interrupted and can be continued, described
 *   to the user; null once nothing is pending.
 * @param runningScope with [running], which half the refresh is doing.
 * @param scoped how much the last [runningScope]-limited refresh *actually* changed, or null
 *   when nothing has arrived yet. Kept apart from [lastDelta].
 */
data class RefreshUi(
    val running: Boolean = false,
    val progress: ImportProgress? = null,
    val lastSuccessAt: Long? = null,
    val lastFailure: String? = null,
    val guideMissing: Boolean = false,
    val guideReport: GuideReport? = null,
    val interval: RefreshInterval = RefreshInterval.defaultInterval(),
    val lastDelta: ImportDelta? = null,
    val refused: Refused? = null,
    val lastTookMillis: Long? = null,
    val incomplete: String? = null,
    val runningScope: SyncScope = SyncScope.EVERYTHING,
    val scoped: ScopedRefresh? = null,
)

/** The view model builds this state under the name SyncUiState. */
typealias SyncUiState = RefreshUi
