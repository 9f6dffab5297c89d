/*
 * Maps font resource IDs to their resource names for twelve bundled fonts, four weights in each of
 * three families. The map is built once in a static field and is returned as the same instance by
 * its getter.
 */
package com.sytatec.iptvplayer;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class FontRegistry {
    /**
     * Keys are R.font resource IDs and values are the matching resource name strings. If two pairs
     * shared a key, mapOf would keep the later one.
     */
    @NotNull
    public static final Map<Integer, String> fontsById = MapsKt.mapOf(
            TuplesKt.to(R.font.archivo_regular, "archivo_regular"),
            TuplesKt.to(R.font.archivo_medium, "archivo_medium"),
            TuplesKt.to(R.font.archivo_semibold, "archivo_semibold"),
            TuplesKt.to(R.font.archivo_extrabold, "archivo_extrabold"),
            TuplesKt.to(R.font.ibm_plex_sans_regular, "ibm_plex_sans_regular"),
            TuplesKt.to(R.font.ibm_plex_sans_medium, "ibm_plex_sans_medium"),
            TuplesKt.to(R.font.ibm_plex_sans_semibold, "ibm_plex_sans_semibold"),
            TuplesKt.to(R.font.ibm_plex_sans_bold, "ibm_plex_sans_bold"),
            TuplesKt.to(R.font.manrope_regular, "manrope_regular"),
            TuplesKt.to(R.font.manrope_medium, "manrope_medium"),
            TuplesKt.to(R.font.manrope_semibold, "manrope_semibold"),
            TuplesKt.to(R.font.manrope_extrabold, "manrope_extrabold")
    );

    @NotNull
    public static final Map<Integer, String> getFontsById() {
        return fontsById;
    }
}
