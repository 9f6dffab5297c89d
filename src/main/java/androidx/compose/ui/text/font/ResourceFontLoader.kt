package androidx.compose.ui.text.font

import androidx.compose.ui.text.platform.Font
import com.sytatec.iptvplayer.FontRegistry.fontsById

/**
 * Loads the bundled font registered for [resId] from the classpath as `font/<name>.ttf`.
 * Throws when no font is registered for the id or the file is missing.
 */
fun Font(resId: Int, weight: FontWeight = FontWeight.Normal, style: FontStyle = FontStyle.Normal): Font {
    // Unknown ids fail at once instead of falling back to a default.
    val name = fontsById[resId]
        ?: error("no font file for resource $resId")
    // A null stream means the file is absent; use closes it even if reading throws.
    val bytes = resourceClassLoader()
        .getResourceAsStream("font/$name.ttf")
        ?.use { it.readBytes() }
        ?: error("font/$name.ttf is missing from the application")
    return Font(name, bytes, weight, style)
}

// An anonymous object anchors the lookup to this module's class loader.
private fun resourceClassLoader(): ClassLoader = object {}.javaClass.classLoader!!
