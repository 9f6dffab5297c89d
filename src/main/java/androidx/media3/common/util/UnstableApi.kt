package androidx.media3.common.util

/** Marks the player calls that need an explicit opt-in. */
@RequiresOptIn
annotation class UnstableApi
