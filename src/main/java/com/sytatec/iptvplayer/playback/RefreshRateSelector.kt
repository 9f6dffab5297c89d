package com.sytatec.iptvplayer.playback

/**
 * Picks a display mode whose refresh rate is an integer multiple (1x–4x) of the stream's frame
 * rate. Returns null when the current mode already fits, so the window is left untouched.
 */
object RefreshRateSelector {

    private val commonRates = floatArrayOf(23.976f, 24f, 25f, 29.97f, 30f, 50f, 59.94f, 60f)

    const val maxSamples = 50

    data class Mode(val id: Int, val width: Int, val height: Int, val refreshRate: Float)

    /**
     * Returns the lowest-refresh mode with the current resolution whose rate is a 1x–4x multiple of
     * [estimatedRate] (within 0.1 Hz) and, when [listedRates] is given, matches one of those rates.
     * Returns null when [current] already matches a multiple of [estimatedRate].
     */
    fun selectBestMode(
        modes: List<Mode>,
        current: Mode,
        estimatedRate: Float,
        listedRates: List<Float>? = null,
    ): Mode? {
        /**
         * Returning null here keeps the current mode even when a lower-refresh multiple exists at
         * this resolution.
         */
        if (matchesMultipleRate(estimatedRate, current)) return null

        return modes
            .filter {
                it.width == current.width &&
                    it.height == current.height &&
                    matchesMultipleRate(estimatedRate, it) &&
                    matchesAnyListedRate(listedRates, it)
            }
            .minByOrNull { it.refreshRate }
    }

    private fun matchesAnyListedRate(rates: List<Float>?, mode: Mode): Boolean {
        if (rates == null) return true
        // An empty list rejects every mode, so selection yields null; only a null list skips this
        // filter.
        if (rates.isEmpty()) return false
        val tolerance = 0.1f
        return rates.any { kotlin.math.abs(it - mode.refreshRate) < tolerance }
    }

    private fun matchesMultipleRate(estimatedRate: Float, mode: Mode): Boolean {
        val tolerance = 0.1f
        // Example: for 23.976 fps, a 24 Hz mode is off by 0.024 at 1x and still counts as a match.
        return (1..4).any { multiplier ->
            kotlin.math.abs(mode.refreshRate - estimatedRate * multiplier) < tolerance
        }
    }

    /**
     * Estimates the stream's frame rate from presentation timestamps. Returns the nearest common
     * rate only when the measured rate is within 2% of it; otherwise null.
     */
    fun estimateRefreshRate(presentationTimesUs: List<Long>): Float? {
        // Fewer than 10 timestamps give null rather than a guess.
        if (presentationTimesUs.size < 10) return null

        // Sorting first turns out-of-order timestamps into positive intervals; duplicates give
        // zero and are dropped.
        val frameTimesMicros = presentationTimesUs
            .sorted()
            .zipWithNext { a, b -> b - a }
            .filter { it > 0 }
            .sorted()
        if (frameTimesMicros.isEmpty()) return null

        // The median frame interval is robust to isolated gaps between samples.
        val medianMicros = frameTimesMicros[frameTimesMicros.size / 2]
        // Example: a 40000 µs median gives 25 fps; 41708 µs gives about 23.976.
        val rate = 1_000_000f / medianMicros
        val snapped = commonRates.minBy { kotlin.math.abs(it - rate) }
        val percentError = kotlin.math.abs(snapped - rate) / snapped
        // Example: a measured 26 fps is 4% from 25 and yields null.
        return if (percentError < 0.02f) snapped else null
    }
}
