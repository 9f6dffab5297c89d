/*
 * Holds one shared playback timeout of 30,000 milliseconds, thirty seconds.
 */
package com.sytatec.iptvplayer.playback;

public final class PlaybackConstants {

    public static final int TIMEOUT_MILLIS = 30_000;
}
