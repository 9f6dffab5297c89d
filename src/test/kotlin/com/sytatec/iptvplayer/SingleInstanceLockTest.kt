/*
 * Checks that tryAcquire on one directory hands out only one lock at a time, that the lock can be
 * closed twice, and that closing frees the directory for another lock.
 */
package com.sytatec.iptvplayer

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertNotNull
import kotlin.test.assertNull

class SingleInstanceLockTest {
    @Test
    fun `a second start is refused while the first holds the lock, and allowed after it closes`() {
        val dir = Files.createTempDirectory("lock").toFile()
        val first = assertNotNull(SingleInstanceLock.tryAcquire(dir))
        assertNull(SingleInstanceLock.tryAcquire(dir))
        first.close()
        // A second close on the same lock must not throw.
        first.close()
        assertNotNull(SingleInstanceLock.tryAcquire(dir)).close()
    }
}
