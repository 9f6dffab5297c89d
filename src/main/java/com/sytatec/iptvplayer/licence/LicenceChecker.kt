package com.sytatec.iptvplayer.licence

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Asks the licence server for a reading, remembers the answer, and turns the
 * answer-plus-age into that moment's status for the rest of the app.
 *
 * `ask` should not throw, but `checkLicence` also folds a throw into an
 * unavailable reading, so one failure can never strand the status.
 *
 * The status is a [StateFlow] so reads stay cheap and thread-safe; checks are
 * serialised through a [Mutex] so two checks can never interleave their reads
 * and writes. An `ACTIVE` answer is honoured for [oneDayMillis] before the
 * status goes back to unchecked.
 *
 * @param ask fetches a reading from the licence server; should not throw (see above).
 */
class LicenceChecker(
    private val store: LicenceHolder,
    private val ask: suspend () -> LicenceReply,
    private val now: () -> Long = System::currentTimeMillis,
) {

    private val mutex = Mutex()

    private var record: LicenceRecord = when (val saved = store.licence) {
        null -> if (store.isEmpty) {
            // Nothing stored yet: a fresh install starts as licensed, and that
            // record is saved right away.
            LicenceRecord(LicenceStatus.ACTIVE, now()).also { store.setLicence(it) }
        } else {
            // Something is stored but cannot be read: treated as unavailable
            // until a check answers.
            LicenceRecord(LicenceStatus.UNAVAILABLE, 0)
        }
        else -> saved
    }

    /**
     * Must stay below record: initialisers run in declaration order and computeStatus reads
     * record, so moving this up would read it before it is set.
     */
    private val mutableStatus = MutableStateFlow(computeStatus())

    /**
     * Whether this copy may run the player, computed from the remembered
     * answer and its age.
     */
    val status: StateFlow<LicenceCheckResult> = mutableStatus.asStateFlow()

    /**
     * Starts from the remembered labels and, like record, is left as it is by an unusable reply.
     */
    private val mutableDetails = MutableStateFlow(record.details)

    /** What the licence is for, where it is known. */
    val details: StateFlow<LicenceDetails> = mutableDetails.asStateFlow()

    /**
     * Example: an ACTIVE answer at 1_000 stays ALLOWED through now = 86_401_000 (the range is
     * inclusive) and becomes UNCHECKED a millisecond later.
     */
    private fun computeStatus(): LicenceCheckResult = when (record.answer) {
        LicenceStatus.ACTIVE ->
            // A negative age (the clock moved back) is not trusted either.
            if (now() - record.answeredAtMillis in 0..oneDayMillis) LicenceCheckResult.ALLOWED
            else LicenceCheckResult.UNCHECKED
        LicenceStatus.EXPIRED -> LicenceCheckResult.EXPIRED
        LicenceStatus.REVOKED -> LicenceCheckResult.REVOKED
        LicenceStatus.NONE -> LicenceCheckResult.UNLICENSED
        LicenceStatus.UNAVAILABLE -> LicenceCheckResult.UNCHECKED
    }

    /**
     * Check now: ask for a reading and remember it. Returns the status after it —
     * and keeps the previous record whenever the reading is not usable (an ask that
     * throws, or an [LicenceStatus.UNAVAILABLE] answer).
     */
    suspend fun checkLicence(): LicenceCheckResult = mutex.withLock {
        // Captured before the ask, so the record is stamped with the moment the check started.
        val answeredAt = now()
        // A throw becomes UNAVAILABLE, which the next test treats like any other unusable reply.
        val reply = runCatching { ask() }.getOrElse { LicenceReply(LicenceStatus.UNAVAILABLE) }
        if (reply.answer != LicenceStatus.UNAVAILABLE) {
            // Record, store and details change together and only inside the lock, so the saved
            // record always matches what status is computed from.
            record = LicenceRecord(reply.answer, answeredAt, reply.details)
            store.setLicence(record)
            mutableDetails.value = reply.details
        }
        // Runs even when the reply was unusable, since the kept answer may have aged past
        // oneDayMillis since the last refresh.
        refresh()
    }

    /**
     * Recompute the status from the remembered reading and its age, without
     * asking anything. Returns the new status.
     */
    fun refresh(): LicenceCheckResult {
        val result = computeStatus()
        mutableStatus.value = result
        return result
    }

    /** Told when the library starts or stops playing; a start recomputes the status at once. */
    fun setPlaying(playing: Boolean) {
        if (playing) refresh()
    }

    companion object {
        /**
         * How long an `ACTIVE` answer is honoured without asking again, in
         * milliseconds.
         */
        internal const val oneDayMillis = 24L * 60 * 60 * 1000

        internal const val oneHourMillis = 60L * 60 * 1000

        internal const val tenSecondsMillis = 10L * 1000
    }
}
