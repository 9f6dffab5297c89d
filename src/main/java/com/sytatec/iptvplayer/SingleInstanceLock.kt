/*
 * Keeps one running instance per directory by holding an exclusive file lock on a "lock" file
 * there. tryAcquire returns a holder on success, or null when another process or this JVM already
 * holds the lock or anything else fails. The caller keeps the holder open for the instance's life
 * and closes it to release the lock.
 */
package com.sytatec.iptvplayer

import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException

class SingleInstanceLock private constructor(
    private val file: RandomAccessFile,
    private val lock: FileLock
) : AutoCloseable {

    companion object factory {
        fun tryAcquire(directory: File): SingleInstanceLock? {
            directory.mkdirs()
            val file = RandomAccessFile(File(directory, "lock"), "rw")
            return try {
                // tryLock returns null without waiting when another process holds the lock, so the
                // file is closed to avoid leaking the handle.
                val lock = file.channel.tryLock() ?: run {
                    file.close(); return null
                }
                SingleInstanceLock(file, lock)
            } catch (e: OverlappingFileLockException) {
                // Held by another instance *in this same JVM*.
                file.close(); null
            } catch (e: Exception) {
                // Any other failure: report it and carry on without the lock.
                file.close()
                System.err.println("FlowStream: could not take the single-instance lock: ${e.javaClass.simpleName}")
                null
            }
        }
    }

    /** Idempotent. Failures here are swallowed. */
    override fun close() {
        // The lock is released before its file is closed, and each step is wrapped so that a
        // failed release still closes the file.
        runCatching { lock.release() }
        runCatching { file.close() }
    }
}
