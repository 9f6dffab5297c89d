/*
 * Reads the repeat count, the first-down time and the event time of a Compose key event from its
 * native event via extractKeyEvent; the first two come from AttemptTracker by key code.
 */
package com.sytatec.iptvplayer.ui

import androidx.compose.ui.input.key.KeyEvent
import com.sytatec.iptvplayer.extractKeyEvent

/**
 * Each helper here returns 0 when EventSource yields no key event.
 */
fun KeyEvent.repeatCount(): Int {
  val keyEvent = extractKeyEvent(nativeKeyEvent)
  return keyEvent?.let { AttemptTracker.attemptCount(it.keyCode) } ?: 0
}

fun KeyEvent.downTimeMillis(): Long {
  val keyEvent = extractKeyEvent(nativeKeyEvent)
  return keyEvent?.let { AttemptTracker.firstSeen(it.keyCode) } ?: 0L
}

fun KeyEvent.eventTimeMillis(): Long {
  val keyEvent = extractKeyEvent(nativeKeyEvent)
  return keyEvent?.`when` ?: 0L
}
