/*
 * Models the result of failure handling with two variants: Retry, an immutable value holding a
 * delay and a live-edge flag, and GiveUp, one shared instance. Because the interface is sealed and
 * both variants sit inside it, only these two implement it, so a switch over them can be
 * exhaustive.
 */
package com.sytatec.iptvplayer.playback;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What to do after a playback failure: retry after a delay, or give up.
 */
public sealed interface RecoveryAction {

    /**
     * Immutable value: both fields are final, and copy builds a fresh instance rather than
     * changing this one.
     */
    @StabilityInferred(parameters = 1)
    final class Retry implements RecoveryAction {
        private final long delayMillis;
        private final boolean toLiveEdge;

        public Retry(long delayMillis, boolean toLiveEdge) {
            this.delayMillis = delayMillis;
            this.toLiveEdge = toLiveEdge;
        }

        public final long getDelayMillis() {
            return delayMillis;
        }

        public final boolean getToLiveEdge() {
            return toLiveEdge;
        }

        /**
         * component1 and component2 return the fields in constructor order, the delay first and
         * then the live-edge flag.
         */
        public final long component1() {
            return delayMillis;
        }

        public final boolean component2() {
            return toLiveEdge;
        }

        @NotNull
        public final Retry copy(long delayMillis, boolean toLiveEdge) {
            return new Retry(delayMillis, toLiveEdge);
        }

        @Override
        @NotNull
        public String toString() {
            return "Retry(delayMillis=" + delayMillis + ", toLiveEdge=" + toLiveEdge + ")";
        }

        @Override
        public int hashCode() {
            // Combines the fields as 31 times the delay hash plus the flag hash, matching equals
            // so that equal retries hash alike.
            return Long.hashCode(delayMillis) * 31 + Boolean.hashCode(toLiveEdge);
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            // The pattern match binds retry for the field checks; null or any other type, GiveUp
            // included, is unequal.
            if (!(other instanceof Retry retry)) {
                return false;
            }
            if (delayMillis != retry.delayMillis) {
                return false;
            }
            if (toLiveEdge != retry.toLiveEdge) {
                return false;
            }
            return true;
        }
    }

    @StabilityInferred(parameters = 1)
    final class GiveUp implements RecoveryAction {
        @NotNull
        public static final GiveUp INSTANCE = new GiveUp();

        private GiveUp() { }

        @Override
        @NotNull
        public String toString() {
            return "GiveUp";
        }

        @Override
        public int hashCode() {
            // Returns a fixed hash because every GiveUp equals every other, and any constant keeps
            // hashCode consistent with equals.
            return 741368855;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof GiveUp)) {
                return false;
            }
            return true;
        }
    }
}
