/*
 * Declares the typed settings store and its Editor: each getter takes a fallback value, and each
 * Editor setter returns the editor so calls chain until commit or apply.
 */
package android.content

/** Typed key-value settings. */
interface SharedPreferences {
    val all: Map<String, *>

    fun getString(key: String, defValue: String?): String?
    fun getStringSet(key: String, defValues: Set<String>?): Set<String>?
    fun getInt(key: String, defValue: Int): Int
    fun getLong(key: String, defValue: Long): Long
    fun getFloat(key: String, defValue: Float): Float
    fun getBoolean(key: String, defValue: Boolean): Boolean
    /**
     * As an operator, it lets callers write `key in preferences`.
     */
    operator fun contains(key: String): Boolean
    fun edit(): Editor

    interface Editor {
        fun putString(key: String, value: String?): Editor
        fun putStringSet(key: String, values: Set<String>?): Editor
        fun putInt(key: String, value: Int): Editor
        fun putLong(key: String, value: Long): Editor
        fun putFloat(key: String, value: Float): Editor
        fun putBoolean(key: String, value: Boolean): Editor
        fun remove(key: String): Editor
        fun clear(): Editor
        /**
         * commit reports an outcome as a Boolean, while apply returns nothing.
         */
        fun commit(): Boolean
        fun apply()
    }
}
