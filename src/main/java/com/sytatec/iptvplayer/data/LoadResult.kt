package com.sytatec.iptvplayer.data

/**
 * Outcome of a load: either the loaded value or a failure with its reason.
 */
sealed interface LoadResult<out T> {
    data class Loaded<T>(val value: T) : LoadResult<T>

    /**
     * Typed as LoadResult<Nothing>, so with covariant T one Failed value fits a result of any
     * type.
     */
    data class Failed(val reason: FailureReason) : LoadResult<Nothing>

    enum class FailureReason {
        /** Loading from the provider failed. */
        PROVIDER,

        /** No account is configured, so there was nothing to load from. */
        NO_ACCOUNT,
    }
}
