package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.EventSource

/**
 * Each helper here returns 0 when EventSource yields no key event.
 */
fun Any.toKeyCode(): Int {
  val keyEvent = EventSource.extractKeyEvent(this)
  return keyEvent?.let { AttemptTracker.attemptCount(it.keyCode) } ?: 0
}

fun Any.toComposeKey(): Long {
  val keyEvent = EventSource.extractKeyEvent(this)
  return keyEvent?.let { AttemptTracker.firstSeen(it.keyCode) } ?: 0L
}

fun Any.eventTime(): Long {
  val keyEvent = EventSource.extractKeyEvent(this)
  return keyEvent?.`when` ?: 0L
}
