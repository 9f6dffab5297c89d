package com.sytatec.iptvplayer.data

import com.sytatec.iptvplayer.api.model.Personalization
import com.sytatec.iptvplayer.api.model.WatchPosition
import kotlinx.serialization.json.Json

internal const val MAX_FAVOURITES = 200
internal const val MAX_PROGRESS = 100
internal const val MAX_ID_BYTES = 128
const val MAX_PAYLOAD_BYTES = 12_288
/** Ids per [CatalogueDao.existingContentIds] query. */
private const val CHUNK_SIZE = 400
/**
 * Null fields are left out of the output, so they add no bytes to the measured size.
 */
private val JSON_CODEC = Json { explicitNulls = false }

/** UTF-8 size of the encoded JSON, plus 5 per `<`, `>` or `&` and 3 per U+2028 or U+2029. */
fun measureEncodedSize(carried: Personalization): Int {
    val encoded = JSON_CODEC.encodeToString(Personalization.serializer(), carried)
    // Each such char counts 6 bytes in total, 1 in the UTF-8 size plus 5 here.
    val xmlEscaped = encoded.count { it == '<' || it == '>' || it == '&' } * 5
    // These are 3 bytes in UTF-8, so each counts 6 in total.
    val jsLineSeparators = encoded.count { it == '\u2028' || it == '\u2029' } * 3
    return encoded.toByteArray(Charsets.UTF_8).size + xmlEscaped + jsLineSeparators
}

/**
 * Keeps ids of 1..[MAX_ID_BYTES] UTF-8 bytes, caps the counts at [MAX_FAVOURITES] and
 * [MAX_PROGRESS], then drops entries from the end until [measureEncodedSize] fits
 * [MAX_PAYLOAD_BYTES]. Returns null when nothing remains.
 */
fun buildWithinLimits(
    favourites: List<String>,
    progress: List<WatchPosition>
): Personalization? {
    // Filtering comes before take, so ids that are too long or empty do not use up slots under the
    // cap.
    var fav = favourites
        .filter { it.toByteArray(Charsets.UTF_8).size in 1..MAX_ID_BYTES }
        .take(MAX_FAVOURITES)
    var prog = progress
        .filter { it.id.toByteArray(Charsets.UTF_8).size in 1..MAX_ID_BYTES }
        .take(MAX_PROGRESS)
    // Each pass encodes the whole payload again, so this costs one encode per dropped entry.
    while ((fav.isNotEmpty() || prog.isNotEmpty()) &&
        measureEncodedSize(Personalization(fav, prog)) > MAX_PAYLOAD_BYTES
    ) {
        // Progress entries are dropped first, favourites only once progress is empty
        if (prog.isNotEmpty()) prog = prog.dropLast(1) else fav = fav.dropLast(1)
    }
    // Returns null rather than an empty Personalization.
    if (fav.isEmpty() && prog.isEmpty()) return null
    return Personalization(fav, prog)
}

/** Restores favourites, and progress only for content ids that exist in the database. */
fun restorePersonalization(
    dao: CatalogueDao,
    personalization: Personalization,
    nowMillis: Long
) {
    personalization.favourites.orEmpty().forEach { id -> dao.setFavorite(id, true) }
    val progress = personalization.progress.orEmpty()
    if (progress.isNotEmpty()) {
        // With 900 ids this makes 3 queries, of 400, 400 and 100 ids.
        val known = progress.map { it.id }
            .chunked(CHUNK_SIZE)
            .flatMap { dao.existingContentIds(it) }
            .toHashSet()
        for (position in progress) {
            if (position.id in known) {
                // A missing ofMillis is stored as 0, and every row gets the same nowMillis.
                dao.saveProgress(
                    WatchProgressEntity(
                        contentId = position.id,
                        positionMillis = position.atMillis,
                        durationMillis = position.ofMillis ?: 0L,
                        updatedAtEpochMillis = nowMillis
                    )
                )
            }
        }
    }
}
