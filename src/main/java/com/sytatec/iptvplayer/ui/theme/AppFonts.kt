/*
 * Declares three bundled font families, each mapping four weights to font resources, and a factory
 * that builds a Typography of eight text styles from one family. All eight styles share the given
 * family. Only programmeTitle and display use the caller's heaviest weight. The other styles fix
 * Medium, SemiBold or Normal, which all three families provide.
 */
package com.sytatec.iptvplayer.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.sytatec.iptvplayer.R

val primaryFontFamily = FontFamily(
    Font(R.font.archivo_regular, FontWeight.Normal),
    Font(R.font.archivo_medium, FontWeight.Medium),
    Font(R.font.archivo_semibold, FontWeight.SemiBold),
    Font(R.font.archivo_extrabold, FontWeight.ExtraBold),
)

/**
 * Unlike the other two families, this one ships Bold rather than ExtraBold, so callers building
 * typography from it should pass Bold as heaviest.
 */
val secondaryFontFamily = FontFamily(
    Font(R.font.ibm_plex_sans_regular, FontWeight.Normal),
    Font(R.font.ibm_plex_sans_medium, FontWeight.Medium),
    Font(R.font.ibm_plex_sans_semibold, FontWeight.SemiBold),
    Font(R.font.ibm_plex_sans_bold, FontWeight.Bold),
)

val tertiaryFontFamily = FontFamily(
    Font(R.font.manrope_regular, FontWeight.Normal),
    Font(R.font.manrope_medium, FontWeight.Medium),
    Font(R.font.manrope_semibold, FontWeight.SemiBold),
    Font(R.font.manrope_extrabold, FontWeight.ExtraBold),
)

/**
 * heaviest sets only the two largest styles (30sp and 42sp), which also use negative letter
 * spacing. For example, passing ExtraBold with primaryFontFamily resolves to the archivo_extrabold
 * resource.
 */
fun createTypography(
    family: FontFamily,
    heaviest: FontWeight,
): Typography = Typography(
    metadata = TextStyle(
        fontFamily = family,
        fontSize = 13.sp,
        lineHeight = 15.sp,
        fontWeight = FontWeight.Medium,
        letterSpacing = 0.2.sp,
    ),
    label = TextStyle(
        fontFamily = family,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 1.6.sp,
    ),
    navigation = TextStyle(
        fontFamily = family,
        fontSize = 17.sp,
        fontWeight = FontWeight.Medium,
    ),
    channelName = TextStyle(
        fontFamily = family,
        fontSize = 16.sp,
        lineHeight = 18.sp,
        fontWeight = FontWeight.SemiBold,
    ),
    groupName = TextStyle(
        fontFamily = family,
        fontSize = 15.sp,
        fontWeight = FontWeight.Medium,
    ),
    programmeTitle = TextStyle(
        fontFamily = family,
        fontSize = 30.sp,
        fontWeight = heaviest,
        letterSpacing = (-0.4).sp,
    ),
    display = TextStyle(
        fontFamily = family,
        fontSize = 42.sp,
        fontWeight = heaviest,
        letterSpacing = (-1).sp,
    ),
    body = TextStyle(
        fontFamily = family,
        fontSize = 15.sp,
        fontWeight = FontWeight.Normal,
    ),
)
