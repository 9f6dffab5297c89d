package com.sytatec.iptvplayer.ui.theme;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.compose.ui.unit.Dp;

import org.jetbrains.annotations.NotNull;

/**
 * Sizes are Dp stored as raw floats, so the getters return dp values, not pixels; convert with
 * density before doing pixel math.
 */
@StabilityInferred(
        parameters = 1
)
public final class Dimens {
    public static int $stable;
    @NotNull
    public static final Dimens INSTANCE = new Dimens();
    private static final float strokeThin = Dp.constructor_impl(2);
    private static final float spacingSmall = Dp.constructor_impl(10);
    private static final float iconSize = Dp.constructor_impl(45);
    private static final float spacingTiny = Dp.constructor_impl(6);
    private static final float spacingMedium = Dp.constructor_impl(16);
    private static final float buttonHeight = Dp.constructor_impl(40);
    private static final float spacingXs = Dp.constructor_impl(4);
    private static final float sidebarWidth = Dp.constructor_impl(260);
    /**
     * Plain ratio, not Dp: 2/3. Read as width over height, a posterWidth of 230 dp gives a poster
     * 345 dp tall.
     */
    public static final float posterAspectRatio = 0.6666667F;
    private static final float cardWidthWide = Dp.constructor_impl((float) 320);
    private static final float panelWidth = Dp.constructor_impl((float) 400);
    private static final float cardWidth = Dp.constructor_impl((float) 300);
    private static final float posterWidth = Dp.constructor_impl((float) 230);
    private static final float dialogWidth = Dp.constructor_impl((float) 540);
    private static final float touchTarget = Dp.constructor_impl((float) 44);
    private static final float thumbWidth = Dp.constructor_impl((float) 150);
    private static final float channelLogoWidth = Dp.constructor_impl((float) 250);
    private static final float gridItemWidth = Dp.constructor_impl((float) 200);
    /**
     * Only 10 dp narrower than gridItemWidth; six of these span 1140 dp.
     */
    private static final float gridSmallWidth = Dp.constructor_impl((float) 190);
    /**
     * Column count, not Dp. Six gridItemWidth columns take 6 × 200 = 1200 dp before any spacing.
     */
    public static final int gridColumns = 6;
    /**
     * Despite the name, 12 dp is below spacingMedium's 16 dp, so choose by value, not by name
     * order.
     */
    private static final float spacingLarge = Dp.constructor_impl(12);
    /**
     * At 3 dp this is thicker than strokeThin's 2 dp, despite the name.
     */
    private static final float borderHairline = Dp.constructor_impl(3);
    private static final float iconSmall = Dp.constructor_impl(14);
    private static final float iconMedium = Dp.constructor_impl(30);

    private Dimens() {
    }

    public final float getStrokeThin() {
        return strokeThin;
    }

    public final float getSpacingSmall() {
        return spacingSmall;
    }

    public final float getIconSize() {
        return iconSize;
    }

    public final float getSpacingTiny() {
        return spacingTiny;
    }

    public final float getSpacingMedium() {
        return spacingMedium;
    }

    public final float getButtonHeight() {
        return buttonHeight;
    }

    public final float getSpacingXs() {
        return spacingXs;
    }

    public final float getSidebarWidth() {
        return sidebarWidth;
    }

    public final float getCardWidthWide() {
        return cardWidthWide;
    }

    public final float getPanelWidth() {
        return panelWidth;
    }

    public final float getCardWidth() {
        return cardWidth;
    }

    public final float getPosterWidth() {
        return posterWidth;
    }

    public final float getDialogWidth() {
        return dialogWidth;
    }

    public final float getTouchTarget() {
        return touchTarget;
    }

    public final float getThumbWidth() {
        return thumbWidth;
    }

    public final float getChannelLogoWidth() {
        return channelLogoWidth;
    }

    public final float getGridItemWidth() {
        return gridItemWidth;
    }

    public final float getGridSmallWidth() {
        return gridSmallWidth;
    }

    public final float getSpacingLarge() {
        return spacingLarge;
    }

    public final float getBorderHairline() {
        return borderHairline;
    }

    public final float getIconSmall() {
        return iconSmall;
    }

    public final float getIconMedium() {
        return iconMedium;
    }
}
