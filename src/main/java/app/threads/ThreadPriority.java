/*
 * Maps an integer priority level onto Java thread priorities in inverted form and reads it back.
 * Higher levels give lower Java priorities, and all of the methods act on the calling thread.
 */
package app.threads;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class ThreadPriority {
    @NotNull
    public static final ThreadPriority instance = new ThreadPriority();
    public static final int normalLevel = 0;
    public static final int maxLevel = 10;
    public static final int minLevel = -2;
    public static int lastLevel = 0;

    private ThreadPriority() {
    }

    @JvmStatic
    public static final int currentThreadId() {
        return Thread.currentThread().hashCode();
    }

    @JvmStatic
    public static final int currentLevel(int systemTid) {
        // This reverses setLevel: Java priority 1 reads as maxLevel, 10 as minLevel, and any other
        // priority as normalLevel. For example, setLevel(3) sets priority 5, so this then returns
        // 0.
        switch (Thread.currentThread().getPriority()) {
            case 1:
                return maxLevel;
            case 10:
                return minLevel;
            default:
                return normalLevel;
        }
    }

    @JvmStatic
    public static final void setLevel(int level) {
        Thread thread = Thread.currentThread();
        // Translate the level into a Java thread priority
        int javaPriority;
        // For example, setLevel(12) or setLevel(10) gives Java priority 1, setLevel(-5) gives 10,
        // and setLevel(3) gives the default 5.
        if (level >= maxLevel) {
            javaPriority = 1;
        } else if (level <= minLevel) {
            javaPriority = 10;
        } else {
            javaPriority = 5;
        }
        thread.setPriority(javaPriority);
    }

    @JvmStatic
    public static final void applyLevel(int systemTid, int level) {
        setLevel(level);
    }
}
