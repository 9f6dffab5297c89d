package com.sytatec.iptvplayer;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class FontRegistry {
    /**
     * Ids 1 to 12 run in four-weight groups per family; mapOf keeps insertion order when iterated.
     */
    @NotNull
    public static final Map<Integer, String> fontsById = MapsKt.mapOf(
            TuplesKt.to(1, "archivo_regular"),
            TuplesKt.to(2, "archivo_medium"),
            TuplesKt.to(3, "archivo_semibold"),
            TuplesKt.to(4, "archivo_extrabold"),
            TuplesKt.to(5, "ibm_plex_sans_regular"),
            TuplesKt.to(6, "ibm_plex_sans_medium"),
            TuplesKt.to(7, "ibm_plex_sans_semibold"),
            TuplesKt.to(8, "ibm_plex_sans_bold"),
            TuplesKt.to(9, "manrope_regular"),
            TuplesKt.to(10, "manrope_medium"),
            TuplesKt.to(11, "manrope_semibold"),
            TuplesKt.to(12, "manrope_extrabold")
    );

    @NotNull
    public static final Map<Integer, String> getFontsById() {
        return fontsById;
    }
}
