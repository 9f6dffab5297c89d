package com.sytatec.iptvplayer.security

import com.sytatec.iptvplayer.api.model.PlaylistSource
import kotlinx.serialization.Serializable

/**
 * One stored playlist source: a human-readable name plus the typed locator.
 *
 * @property name label of the source.
 * @property source the typed locator.
 * @property id storage key; defaults to "default".
 */
@Serializable
data class StoredSource(
    val name: String,
    val source: PlaylistSource,
    val id: String = "default",
) {
    companion object {
        /**
         * Anchored: 1 to 64 letters, digits, dots, underscores or hyphens, so no slash can appear.
         * "." and ".." still match and are rejected separately.
         */
        private val idPattern = Regex("^[A-Za-z0-9._-]{1,64}$")

        /** True for a safe single-segment storage key; rejects path traversal and empty ids. */
        fun isValidId(id: String): Boolean = idPattern.matches(id) && id != "." && id != ".."
    }
}
