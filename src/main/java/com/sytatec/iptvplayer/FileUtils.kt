package com.sytatec.iptvplayer

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption

/**
 * Write [write] to a temp file next to this file, fsync it, then atomically
 * rename it over this file (immediate rename pattern): a crash or kill mid-save
 * leaves the previous copy intact.
 */
internal fun File.writeAtomically(write: (File) -> Unit) {
    val dir = parentFile ?: File(".")
    dir.mkdirs()
    // The temp file is created in the target's own directory so the move stays on one filesystem,
    // where an atomic rename is possible.
    val tmp = File.createTempFile("$name.", ".new", dir)
    try {
        write(tmp)
        // Syncing before the rename means a crash never leaves the target name pointing at
        // unflushed data.
        syncFile(tmp)
        try {
            Files.move(
                tmp.toPath(),
                toPath(),
                StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.ATOMIC_MOVE,
            )
        } catch (e: AtomicMoveNotSupportedException) {
            throw IOException("cannot replace $name atomically", e)
        }
        syncDirectory(dir)
    } finally {
        // After a successful move this just returns false; after a failure it removes the partial
        // temp file.
        tmp.delete()
    }
}

internal fun syncFile(file: File) {
    FileOutputStream(file, true).use { it.fd.sync() }
}

/** Best effort: any failure to open or force the directory is ignored. */
internal fun syncDirectory(directory: File) {
    runCatching { FileChannel.open(directory.toPath(), StandardOpenOption.READ).use { it.force(true) } }
}
