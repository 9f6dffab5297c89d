package androidx.activity.compose

/** Stack of back-dispatch callbacks; the topmost entry receives BACK first. */
class BackHandlerStack {
    private val entries = ArrayDeque<BackCallback>()

    fun addEntry(entry: BackCallback) {
        // The newest registration sits last and receives BACK first.
        entries.addLast(entry)
    }

    fun removeEntry(entry: BackCallback) {
        // Unregistered entries are ignored; only the first match is removed.
        entries.remove(entry)
    }

    fun hasEntries(): Boolean = entries.isNotEmpty()

    /** Dispatches BACK to the topmost entry; returns false when no entry is registered. */
    fun dispatchBack(): Boolean {
        val handler = entries.lastOrNull() ?: return false
        handler.onBack()
        return true
    }

    fun interface BackCallback {
        fun onBack()
    }
}
