package com.sytatec.iptvplayer.sync

import com.sytatec.iptvplayer.api.model.PlaylistSource
import com.sytatec.iptvplayer.data.LineLists
import com.sytatec.iptvplayer.security.decrypt
import com.sytatec.iptvplayer.sync.PlaylistSyncer.GuideCandidates
import com.sytatec.iptvplayer.sync.PlaylistSyncer.GuideOutcome

/**
 * Imports the guide for [source], reporting the GUIDE stage through
 * [onProgress], and maps the result to an [ImportOutcome].
 */
internal suspend fun PlaylistSyncer.importPlaylistSteps(
    source: PlaylistSource,
    onProgress: (ImportProgress) -> Unit,
): ImportOutcome {
    // A configured guide URL is the only candidate. Otherwise the candidates
    // come from the stored playlist credentials (unreadable credentials count
    // as none); for an M3U source they are derived with the playlist URL.
    val candidates: GuideCandidates = source.epgUrl?.let { GuideCandidates(listOf(it)) }
        ?: run {
            val creds = runCatching {
                database.snapshotDao().playlist().epgUrlCiphertext?.let(cipher::decrypt)
            }.getOrNull()
            val lines = LineLists.splitLines(creds)
            if (source.type == PlaylistSource.Type.m3u) {
                candidatesFor(lines, source.playlistUrl)
            } else {
                GuideCandidates(lines)
            }
        }

    // Announced with no counts, so done is 0 and total is null (unknown) until importGuides
    // reports.
    onProgress(ImportProgress(ImportProgress.ImportStage.GUIDE))
    val outcome = importGuides(candidates, onProgress, stamp = true)
    // Recorded for every outcome, failures included, before mapping to ImportOutcome.
    recordGuideStatus(guideStatusOf(outcome))
    // No else branch, so a new GuideOutcome case must be mapped here before this compiles.
    return when (outcome) {
        is GuideOutcome.Imported, GuideOutcome.StillGood -> ImportOutcome.IMPORTED
        GuideOutcome.Skipped -> ImportOutcome.SKIPPED
        is GuideOutcome.Failed -> ImportOutcome.FAILED
    }
}
