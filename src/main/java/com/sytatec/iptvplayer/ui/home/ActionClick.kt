package com.sytatec.iptvplayer.ui.home

import com.sytatec.iptvplayer.ui.SourceActions
import com.sytatec.iptvplayer.ui.SourceRow

internal class ActionClick(private val enabled: Boolean, private val sourceActions: SourceActions, private val source: SourceRow) : () -> Unit {

    override fun invoke() {
        // Clicking while disabled asks sourceActions to activate this source by its id.
        if (!enabled) {
            sourceActions.onActivate(source.id)
            return
        }
    }
}
