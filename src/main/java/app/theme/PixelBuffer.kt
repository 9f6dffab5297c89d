package app.theme

/** A bitmap in memory: [width] x [height] packed ARGB pixels, row by row. */
class PixelBuffer private constructor(val pixels: IntArray, val width: Int, val height: Int) {
    /** How the pixels are kept: RGB_565 has no alpha and 5, 6 and 5 bits of red, green and blue. */
    enum class ColorType { RGB_565 }

    companion object {
        fun fromPixels(pixels: IntArray, width: Int, height: Int, colorType: ColorType): PixelBuffer {
            require(pixels.size >= width * height) { "Too few pixels for $width x $height" }
            val kept = when (colorType) {
                ColorType.RGB_565 -> IntArray(width * height) { pixels[it] and 0xF8FCF8 or 0xFF000000.toInt() }
            }
            return PixelBuffer(kept, width, height)
        }
    }
}
