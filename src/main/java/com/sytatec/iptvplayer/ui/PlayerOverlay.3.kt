package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import java.time.Instant

/**
 * Each seek step moves playback by 10 seconds.
 */
const val SEEK_STEP_MS = 10_000L

/**
 * Negative sentinel, so it never collides with a real zero-based index.
 */
private const val noIndex: Int = -1

/**
 * Position is refreshed twice per second.
 */
private const val POSITION_POLL_MS = 500L

/**
 * A flash stays visible for 5 seconds.
 */
private const val FLASH_DURATION_MS = 5_000L

private val menuKey: Key = Key(175)

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
private lateinit var CONTROL_KEYS: Set<Key>

/**
 * A null effect is skipped, but a StopHandle is still returned, so every caller gets a result to
 * dispose.
 */
private fun bindEffect(effect: EffectHandle?, enabled: Boolean, scope: DisposableEffectScope): DisposableEffectResult {
  effect?.setPending(enabled)
  return StopHandle(effect)
}

private fun readInstant(state: MutableState<Instant>): Instant {
  val delegate = state
  val current = delegate.value
  return current
}

private fun setStartedAt(state: MutableState<Instant>, value: Instant) {
  val delegate = state
  delegate.value = value
}

private fun isPending(state: MutableState<Boolean>): Boolean {
  val delegate = state
  val current = delegate.value
  return current
}

private fun setPending(state: MutableState<Boolean>, value: Boolean) {
  val delegate = state
  delegate.value = value
}

private fun isConfirming(state: MutableState<Boolean>): Boolean {
  val delegate = state
  val current = delegate.value
  return current
}

private fun setConfirming(state: MutableState<Boolean>, value: Boolean) {
  val delegate = state
  delegate.value = value
}

private fun isFlashing(state: MutableState<Boolean>): Boolean {
  val delegate = state
  val current = delegate.value
  return current
}

private fun setFlashing(state: MutableState<Boolean>, value: Boolean) {
  val delegate = state
  delegate.value = value
}

/**
 * MutableLongState keeps the value as a primitive long, so these reads and writes avoid boxing.
 */
private fun readElapsed(state: MutableLongState): Long {
  val delegate = state
  val current = delegate.longValue
  return current
}

private fun writeElapsed(state: MutableLongState, value: Long) {
  val delegate = state
  delegate.longValue = value
}

private fun readMillis(state: MutableLongState): Long {
  val delegate = state
  val current = delegate.longValue
  return current
}

private fun writeMillis(state: MutableLongState, value: Long) {
  val delegate = state
  delegate.longValue = value
}

private fun readPosition(state: MutableLongState): Long {
  val delegate = state
  val current = delegate.longValue
  return current
}

private fun writePosition(state: MutableLongState, value: Long) {
  val delegate = state
  delegate.longValue = value
}

private fun readDeadline(state: MutableState<Long?>): Long? {
  val delegate = state
  val current = delegate.value
  return current
}

private fun setDeadline(state: MutableState<Long?>, value: Long?) {
  val delegate = state
  delegate.value = value
}

// Closes an open confirmation first; the action only runs when none is shown.
private fun runOrDismiss(action: () -> Unit, confirming: MutableState<Boolean>) {
  if (isConfirming(confirming)) setConfirming(confirming, false)
  else action()
}

/**
 * Null rather than zero marks "no deadline", so clearing stays distinct from a deadline at time
 * zero.
 */
private fun clearDeadline(state: MutableState<Long?>) {
  setDeadline(state, null)
}

private fun dismissConfirming(state: MutableState<Boolean>) {
  setConfirming(state, false)
}
