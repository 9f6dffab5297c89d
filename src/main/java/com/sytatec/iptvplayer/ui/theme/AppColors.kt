/*
 * Holds the three palettes the appearance themes pick from: defaultPalette for EMBER, warmPalette
 * for SIGNAL and coolPalette for AURORA.
 */
package com.sytatec.iptvplayer.ui.theme

import androidx.compose.ui.graphics.Color

object AppColors {
    /**
     * Palette takes its ten colours by position, so every row must keep the constructor's order or
     * colours swap roles.
     */
    val defaultPalette = Palette(Color(4278978823L), Color(4279702032L), Color(4280424982L), Color(4281213983L), Color(4294307817L), Color(4288712322L), Color(4293424700L), Color(4282002468L), Color(1474852412), Color(4279898896L))
    val warmPalette = Palette(Color(4278651146L), Color(4279244055L), Color(4279771167L), Color(4280495403L), Color(4293456110L), Color(4286419352L), Color(4287615311L), Color(4280693548L), Color(1301270863), Color(4279376411L))
    val coolPalette = Palette(Color(4278847507L), Color(4279505190L), Color(4280162614L), Color(4280951879L), Color(4293913847L), Color(4287925678L), Color(4289297392L), Color(4281477714L), Color(1470725104), Color(4279702315L))
}
