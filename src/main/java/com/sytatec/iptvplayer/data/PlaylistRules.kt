/*
 * Holds fixed keyword sets behind getters and groups episodes into series.
 */
package com.sytatec.iptvplayer.data

private val streamTypes = setOf("live", "movie", "series")

fun getStreamTypes(): Set<String> = streamTypes

private val falseValues = setOf("0", "none", "false", "no")

fun getFalseValues(): Set<String> = falseValues

/**
 * Groups by seriesId in first-seen order, and each group is nonempty, so first() cannot throw.
 * Title and group come from the first episode, and the logo from the first episode that has one.
 */
fun List<Episode>.groupChannels(): List<Series> =
    groupBy { it.seriesId }.map { (seriesId, eps) ->
        Series(
            id = seriesId,
            title = eps.first().seriesTitle,
            group = eps.first().group,
            logoUrl = eps.firstNotNullOfOrNull { it.logoUrl },
            episodes = eps,
        )
    }

private val catchupTags = listOf("catchup-days", "timeshift", "tvg-rec")

fun getCatchupTags(): List<String> = catchupTags

private val signingParams = setOf(
    "token", "auth", "key", "sig", "signature", "sign", "hash",
    "expires", "exp", "e", "st", "wmsauthsign", "session", "sid",
)

fun getSigningParams(): Set<String> = signingParams
