package com.sytatec.iptvplayer.ui.theme;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.compose.ui.unit.Dp;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(
        parameters = 1
)
public final class Shapes {
    public static int $stable;
    @NotNull
    public static final Shapes INSTANCE = new Shapes();
    @NotNull
    private static final RoundedCornerShape cardShape;
    @NotNull
    private static final RoundedCornerShape chipShape;
    @NotNull
    private static final RoundedCornerShape smallShape;

    private Shapes() {
    }

    @NotNull
    public final RoundedCornerShape getCardShape() {
        return cardShape;
    }

    @NotNull
    public final RoundedCornerShape getChipShape() {
        return chipShape;
    }

    @NotNull
    public final RoundedCornerShape getSmallShape() {
        return smallShape;
    }

    static {
        float cardCorner = Dp.constructor_impl((float) 10);
        // Corners run topStart, topEnd, bottomEnd, bottomStart, so only the top-end corner is
        // tighter: 3 dp against 10 dp.
        cardShape = RoundedCornerShapeKt.RoundedCornerShape_a9UjIt4(cardCorner, Dp.constructor_impl(3), cardCorner, cardCorner);
        float chipCorner = Dp.constructor_impl((float) 6);
        // Same pattern as cardShape: 6 dp corners with a 2 dp top end.
        chipShape = RoundedCornerShapeKt.RoundedCornerShape_a9UjIt4(chipCorner, Dp.constructor_impl((float) 2), chipCorner, chipCorner);
        // Single-size overload, so all four corners are 4 dp.
        smallShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(4));
    }
}
