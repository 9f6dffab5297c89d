/*
 * Callable that binds one episode to a selection callback, so each invoke passes that episode.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.Episode

internal class InvokeWithItemAction(private val onSelect: (Episode) -> Unit, private val item: Episode) : () -> Unit {
    override fun invoke() = onSelect(item)
}
