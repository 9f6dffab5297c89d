package com.sytatec.iptvplayer.ui.home

import com.sytatec.iptvplayer.ui.SourceActions
import com.sytatec.iptvplayer.ui.SourceRow

private class ActionClick(private val enabled: Boolean, private val sourceActions: SourceActions, private val source: SourceRow) {

    fun onActionClick() {
        // Clicking while disabled asks sourceActions to activate this source by its id2.
        if (!enabled) {
            sourceActions.onActivate(source.id2)
            return
        }
    }
}
