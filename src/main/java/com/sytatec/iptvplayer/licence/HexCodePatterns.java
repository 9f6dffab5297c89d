/*
 * Shares one compiled regex through a static getter; its anchors make it accept only whole
 * strings, so lowercase letters or surrounding spaces fail.
 */
package com.sytatec.iptvplayer.licence;

import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;

public final class HexCodePatterns {

    /**
     * Licence codes are eight uppercase hexadecimal characters.
     */
    @NotNull
    private static final Regex pattern = new Regex("^[0-9A-F]{8}$");

    @NotNull
    public static final Regex getPattern() {
        return pattern;
    }
}
