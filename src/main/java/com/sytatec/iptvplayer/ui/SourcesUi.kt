package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.security.StoredPairing
import com.sytatec.iptvplayer.sync.PairingState

/**
 * Every field has an empty or null default, so a no-argument instance has no sources and no
 * pending add, confirm, problem or send.
 */
data class SourcesUi(
    val sources: List<SourceItem> = emptyList(),
    val activeId: String = "",
    val adding: StoredPairing? = null,
    val replacingName: String? = null,
    val confirm: PairingState.ConfirmReplace? = null,
    val problem: String? = null,
    val sending: SendingState? = null,
)

/** The view model builds this state under the name SourcesUiState. */
typealias SourcesUiState = SourcesUi
