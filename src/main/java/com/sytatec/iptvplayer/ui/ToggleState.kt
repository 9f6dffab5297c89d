package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Reusable double-tap toggle class.
 *
 * @param initial the starting value
 * @param changed callback invoked whenever the toggle value changes
 */
class ToggleState(initial: Boolean, private val changed: (Boolean) -> Unit) {
  var committedValue by mutableStateOf(initial)
    private set

  /** Observable pending flag, false initially. */
  var isPending by mutableStateOf(false)

  /**
   * Toggle the value.
   */
  fun toggle() {
    // Flips only committedValue; isPending is left as is.
    update(!committedValue)
  }

  /** Commits [visualValue] and notifies [changed], only when it differs from the current value. */
  fun update(visualValue: Boolean) {
    // An equal value is a no-op, so changed never fires for a redundant update.
    if (committedValue == visualValue) return
    committedValue = visualValue
    changed(visualValue)
  }
}
