package com.sytatec.iptvplayer.ui.theme;

import androidx.compose.ui.graphics.ColorKt;

import org.jetbrains.annotations.NotNull;

/**
 * Three fixed palettes built once; the getters return the same shared instances on every call.
 */
public final class AppColors {
    // The trailing null fills the palette constructor's marker parameter.
    @NotNull
    private static final Palette defaultPalette = new Palette(ColorKt.Color(4278978823L), ColorKt.Color(4279702032L), ColorKt.Color(4280424982L), ColorKt.Color(4281213983L), ColorKt.Color(4294307817L), ColorKt.Color(4288712322L), ColorKt.Color(4293424700L), ColorKt.Color(4282002468L), ColorKt.Color(1474852412), ColorKt.Color(4279898896L), null);
    /**
     * Each palette passes its ten colours in the same slot order as defaultPalette, so a given
     * slot holds the same role in all three. Changing Palette's parameters means editing every
     * palette.
     */
    @NotNull
    private static final Palette warmPalette = new Palette(ColorKt.Color(4278651146L), ColorKt.Color(4279244055L), ColorKt.Color(4279771167L), ColorKt.Color(4280495403L), ColorKt.Color(4293456110L), ColorKt.Color(4286419352L), ColorKt.Color(4287615311L), ColorKt.Color(4280693548L), ColorKt.Color(1301270863), ColorKt.Color(4279376411L), null);
    @NotNull
    private static final Palette coolPalette = new Palette(ColorKt.Color(4278847507L), ColorKt.Color(4279505190L), ColorKt.Color(4280162614L), ColorKt.Color(4280951879L), ColorKt.Color(4293913847L), ColorKt.Color(4287925678L), ColorKt.Color(4289297392L), ColorKt.Color(4281477714L), ColorKt.Color(1470725104), ColorKt.Color(4279702315L), null);

    @NotNull
    public static final Palette getDefaultPalette() {
        return defaultPalette;
    }

    @NotNull
    public static final Palette getWarmPalette() {
        return warmPalette;
    }

    @NotNull
    public static final Palette getCoolPalette() {
        return coolPalette;
    }
}
