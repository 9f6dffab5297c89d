/*
 * Flips a shared ToggleState when two unconsumed pointer releases arrive within the platform
 * double-tap timeout, reading events in the final pass; a composition local can carry that state
 * down the tree.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput

private fun defaultToggleState(): ToggleState? = null

/**
 * Provides the shared toggle state; null when none is provided.
 */
val DoubleTapStateLocal: ProvidableCompositionLocal<ToggleState?> = staticCompositionLocalOf<ToggleState?> {
  defaultToggleState()
}

/**
 * Adds double-click toggle behavior to any pointer-targeted component.
 */
fun Modifier.doubleTapModifier(
  toggleState: ToggleState?,
  enabled: Boolean,
): Modifier {
  if (toggleState == null || !enabled) return this

  // Keying on toggleState restarts the loop, clearing the timer, when another state object is
  // passed.
  return this.pointerInput(toggleState) {
    var lastClickTime = 0L
    awaitPointerEventScope {
      while (true) {
        val event = awaitPointerEvent(PointerEventPass.Final)
        if (event.type != PointerEventType.Release) continue

        val change = event.changes.firstOrNull() ?: continue
        // A release consumed elsewhere cancels the pending first click.
        if (change.isConsumed) {
          lastClickTime = 0L
          continue
        }

        val currentTime = change.uptimeMillis
        if (
          lastClickTime != 0L &&
          currentTime - lastClickTime <= viewConfiguration.doubleTapTimeoutMillis
        ) {
          // Reset so a third quick release starts a new pair: with a 300 ms timeout, releases at
          // 100, 300 and 500 ms toggle once.
          lastClickTime = 0L
          toggleState.toggle()
        } else {
          lastClickTime = currentTime
        }
      }
    }
  }
}
