/*
 * Exposes fixed build settings through a singleton: a version string, the pairing service base URL
 * and a disabled debug flag. It also holds a mutable static revision counter.
 */
package com.sytatec.iptvplayer;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class AppConfig {
    @NotNull
    public static final AppConfig instance = new AppConfig();
    @NotNull
    public static final String version = "0.2.0-alpha35";
    @NotNull
    public static final String pairingUrl = "https://pair.brightwave.example";
    public static final boolean debugEnabled = false;
    public static int revision;

    private AppConfig() {
    }
}
