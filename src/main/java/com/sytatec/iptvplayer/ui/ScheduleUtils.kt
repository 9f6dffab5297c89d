package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.Programme
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault())

/** Formats an [Instant] as "HH:mm" in the system zone. */
fun Instant.formatTime(): String = timeFormatter.format(this)

/**
 * Programme currently on air for [channelId] at time [now], or null when nothing is mapped/live.
 * "On air" is an interval test over the [ViewState.Ready.programmes] map.
 */
fun ViewState.Ready.findCurrentProgramme(channelId: String?, now: Instant): Programme? {
  if (channelId == null) return null
  // Takes the first airing match in list order, so overlapping entries resolve to the earlier one.
  return programmes[channelId]?.firstOrNull { it.isAiring(now) }
}

/** Programme starting soonest strictly after [now] for [channelId], or null. */
fun ViewState.Ready.findNextProgramme(channelId: String?, now: Instant): Programme? {
  if (channelId == null) return null
  return programmes[channelId]
    ?.filter { it.startsAt.isAfter(now) }
    ?.minByOrNull { it.startsAt }
}

/** True when this programme is airing at [instant] (startsAt <= instant < endsAt). */
fun Programme.isAiring(instant: Instant): Boolean =
  !instant.isBefore(startsAt) && instant.isBefore(endsAt)

/**
 * Fraction in 0f..1f of how far through [programme] [now] is. Returns null when [programme] is
 * null or its duration is not strictly positive (so a zero/negative-length programme never
 * divides by zero).
 */
fun progressFraction(programme: Programme?, now: Instant): Float? {
  if (programme == null) return null
  val total = Duration.between(programme.startsAt, programme.endsAt).toMillis()
  if (total <= 0L) return null
  val elapsed = Duration.between(programme.startsAt, now).toMillis()
  // Elapsed is negative before the start and above total after the end, so the result is clamped;
  // 30 minutes into a 60-minute programme gives 0.5.
  return (elapsed.toFloat() / total.toFloat()).coerceIn(0f, 1f)
}

/**
 * Normalize to a half-hour grid slot boundary, walking back 30-min steps as needed.
 */
fun Instant.floorToSlot(zone: ZoneId = ZoneId.systemDefault()): Instant {
  val zoned = atZone(zone)
  // Snaps to :00 or :30 in the zone and drops seconds and nanos, e.g. 10:47:12 becomes 10:30:00.
  val snapped = zoned.withMinute(if (zoned.minute >= 30) 30 else 0).withSecond(0).withNano(0)

  var walker = snapped
  // Walks back at most maxSlots half-hour steps to the first instant that is on a boundary in the
  // zone and not after this; if none is found, the last walked value is returned.
  repeat(maxSlots) {
    val instant = walker.toInstant()
    val z = instant.atZone(zone)
    val onBoundary = (z.minute == 0 || z.minute == 30) && z.second == 0 && z.nano == 0
    if (onBoundary && !instant.isAfter(this)) {
      return instant
    }
    walker = walker.minusMinutes(30)
  }
  return walker.toInstant()
}

/** Generate half-hour grid slot starts from [this] up to [end]. */
fun Instant.halfHourSlots(end: Instant): List<Instant> = buildList {
  var slot = this@halfHourSlots
  // The end is exclusive and the list is empty when this is not before end; 10:00 to 11:00 yields
  // 10:00 and 10:30.
  while (slot.isBefore(end)) {
    add(slot)
    slot = slot.plus(Duration.ofMinutes(30))
  }
}

private const val maxSlots = 48
