package com.sytatec.iptvplayer.ui.theme;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.compose.ui.unit.Dp;

import org.jetbrains.annotations.NotNull;

/**
 * Fixed scale of 4, 8, 12, 16, 24, 32 and 48 dp: steps of 4 dp up to md, then 8 and 16. It is
 * separate from Dimens, whose spacing values differ (spacingSmall is 10 dp).
 */
@StabilityInferred(
        parameters = 1
)
public final class Spacing {
    public static int $stable;
    @NotNull
    public static final Spacing INSTANCE = new Spacing();
    private static final float xxs = Dp.constructor_impl(4);
    private static final float xs = Dp.constructor_impl(8);
    private static final float sm = Dp.constructor_impl(12);
    private static final float md = Dp.constructor_impl(16);
    private static final float lg = Dp.constructor_impl(24);
    private static final float xl = Dp.constructor_impl(32);
    private static final float xxl = Dp.constructor_impl(48);

    private Spacing() {
    }

    public final float getXxs() {
        return xxs;
    }

    public final float getXs() {
        return xs;
    }

    public final float getSm() {
        return sm;
    }

    public final float getMd() {
        return md;
    }

    public final float getLg() {
        return lg;
    }

    public final float getXl() {
        return xl;
    }

    public final float getXxl() {
        return xxl;
    }
}
