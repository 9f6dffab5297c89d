/*
 * Gives the desktop a Context rooted at one folder, which getSharedPreferences, getDatabasePath
 * and filesDir resolve their paths against. Each preferences name gets a single FilePreferences,
 * created on first request and cached. It reads its properties file once and then serves reads
 * from memory. Editors gather changes, and each commit rewrites the whole file from the merged
 * map.
 */
package android.content

import com.sytatec.iptvplayer.writeAtomically
import java.io.File
import java.util.Properties

/**
 * A [Context] rooted at a folder: preferences persist as one properties file each under
 * prefs/, databases lie under databases/, files under files/.
 */
class FolderContext(private val dir: File) : Context() {
    /**
     * Keeps one instance per name, so every caller of the same name shares its map and no save
     * overwrites another caller's values with stale ones.
     */
    private val preferences = mutableMapOf<String, FilePreferences>()

    override val applicationContext: Context get() = this
    /**
     * mkdirs runs on each access, so the folder exists before the caller writes into it.
     */
    override val filesDir: File get() = File(dir, "files").apply { mkdirs() }

    /**
     * Synchronized so that two threads asking for the same new name get the same instance from
     * getOrPut; mode is ignored.
     */
    @Synchronized
    override fun getSharedPreferences(name: String, mode: Int): SharedPreferences =
        preferences.getOrPut(name) { FilePreferences(File(File(dir, "prefs"), "$name.properties")) }

    /**
     * An absolute name is used as given, for example "/tmp/a.db". A relative name such as "x.db"
     * becomes <dir>/databases/x.db.
     */
    override fun getDatabasePath(name: String): File =
        File(name).takeIf { it.isAbsolute } ?: File(File(dir, "databases").apply { mkdirs() }, name)

    override val dataDir: File get() = dir
}

/** Values are stored as text behind a type letter, so each reads back with its own type. */
private class FilePreferences(private val file: File) : SharedPreferences {
    /**
     * Read once, at construction. After that the file is only written.
     */
    private val values: MutableMap<String, Any> = load()

    private fun load(): MutableMap<String, Any> {
        val properties = Properties()
        // With no file yet, properties stay empty and so does the map.
        if (file.isFile) file.inputStream().use(properties::load)
        return properties.stringPropertyNames().associateWithTo(mutableMapOf()) { key ->
            decode(properties.getProperty(key))
        }
    }

    /**
     * Text has the form letter, colon, value, so "i:42" decodes to the Int 42. Any letter not
     * listed, including the 's' that encode writes, yields the plain string.
     */
    private fun decode(text: String): Any {
        val value = text.substring(2)
        return when (text[0]) {
            'i' -> value.toInt()
            'l' -> value.toLong()
            'f' -> value.toFloat()
            'b' -> value.toBoolean()
            'S' -> if (value.isEmpty()) emptySet() else value.split('\u0000').toSet()
            else -> value
        }
    }

    /**
     * Mirrors decode: 3L becomes "l:3", and setOf("a", "b") becomes "S:a", a NUL character, then
     * "b".
     */
    private fun encode(value: Any): String = when (value) {
        is Int -> "i:$value"
        is Long -> "l:$value"
        is Float -> "f:$value"
        is Boolean -> "b:$value"
        is Set<*> -> "S:" + value.joinToString("\u0000")
        else -> "s:$value"
    }

    /**
     * If the stored value has another type, as? yields null and the default is returned; for
     * example, getInt on a key holding a Long gives defValue.
     */
    private inline fun <reified T> read(key: String, default: T): T =
        synchronized(this) { values[key] as? T } ?: default

    /**
     * Returns a copy, so callers iterate it without holding the lock.
     */
    override val all: Map<String, *> get() = synchronized(this) { values.toMap() }

    override fun getString(key: String, defValue: String?): String? = read(key, defValue)
    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String, defValues: Set<String>?): Set<String>? = read(key, defValues)
    override fun getInt(key: String, defValue: Int): Int = read(key, defValue)
    override fun getLong(key: String, defValue: Long): Long = read(key, defValue)
    override fun getFloat(key: String, defValue: Float): Float = read(key, defValue)
    override fun getBoolean(key: String, defValue: Boolean): Boolean = read(key, defValue)
    override fun contains(key: String): Boolean = synchronized(this) { key in values }
    /**
     * Changes stay in the editor and nothing is visible until commit or apply.
     */
    override fun edit(): SharedPreferences.Editor = FileEditor()

    /**
     * Clearing happens before the changes are applied, so puts made in the same editor as clear()
     * survive. A null value removes its key.
     */
    @Synchronized
    private fun save(changes: Map<String, Any?>, clear: Boolean) {
        if (clear) values.clear()
        changes.forEach { (key, value) -> if (value == null) values.remove(key) else values[key] = value }
        val properties = Properties()
        values.forEach { (key, value) -> properties.setProperty(key, encode(value)) }
        // The file is rebuilt from every value in the map, not just the changed ones.
        file.writeAtomically { temp -> temp.outputStream().use { properties.store(it, null) } }
    }

    private inner class FileEditor : SharedPreferences.Editor {
        /**
         * A later put for the same key replaces the earlier one. remove is recorded as null.
         */
        private val changes = linkedMapOf<String, Any?>()
        private var clear = false

        private fun put(key: String, value: Any?) = apply { changes[key] = value }

        override fun putString(key: String, value: String?) = put(key, value)
        /**
         * The set is copied, so later changes to the caller's set don't alter the pending value.
         */
        override fun putStringSet(key: String, values: Set<String>?) = put(key, values?.toSet())
        override fun putInt(key: String, value: Int) = put(key, value)
        override fun putLong(key: String, value: Long) = put(key, value)
        override fun putFloat(key: String, value: Float) = put(key, value)
        override fun putBoolean(key: String, value: Boolean) = put(key, value)
        override fun remove(key: String) = put(key, null)
        override fun clear() = apply { clear = true }
        /**
         * Returns true once save returns; any exception from writing propagates instead.
         */
        override fun commit(): Boolean {
            save(changes, clear)
            return true
        }
        /**
         * Writes synchronously, just like commit.
         */
        override fun apply() {
            commit()
        }
    }
}
