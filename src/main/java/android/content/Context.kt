package android.content

import java.io.File

/**
 * The desktop context: named preferences, the database folder and the files folder, all under one
 * data folder.
 */
abstract class Context {
    abstract val applicationContext: Context
    abstract val filesDir: File

    abstract fun getSharedPreferences(name: String, mode: Int): SharedPreferences

    abstract fun getDatabasePath(name: String): File

    /** The folder everything of this context lies under. */
    abstract val dataDir: File

    companion object {
        const val MODE_PRIVATE = 0
    }
}
