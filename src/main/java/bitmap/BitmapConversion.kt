package bitmap

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asComposeImageBitmap
import app.theme.PixelBuffer
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.ImageInfo

fun PixelBuffer.toImageBitmap(): ImageBitmap {
    // Create an ImageInfo object to describe the bitmap's format
    val imageInfo = ImageInfo(
        width = width,
        height = height,
        colorType = ColorType.BGRA_8888,
        alphaType = ColorAlphaType.OPAQUE
    )

    // Convert IntArray to ByteArray for Skia compatibility
    val byteArray = ByteArray(width * height * 4)
    // Writing the low byte first lays out B, G, R, A, matching BGRA_8888: 0xFF112233 becomes 33 22
    // 11 FF.
    for (index in 0 until width * height) {
        val pixelValue = pixels[index]
        byteArray[index * 4] = (pixelValue and 0xFF).toByte() // Blue
        byteArray[index * 4 + 1] = ((pixelValue shr 8) and 0xFF).toByte() // Green
        byteArray[index * 4 + 2] = ((pixelValue shr 16) and 0xFF).toByte() // Red
        byteArray[index * 4 + 3] = ((pixelValue shr 24) and 0xFF).toByte() // Alpha
    }

    // Create a Skia Bitmap and install the pixel data
    val bitmap = Bitmap()
    bitmap.allocPixels(imageInfo)
    bitmap.installPixels(byteArray)
    // After this, the pixels can no longer be changed through the bitmap.
    bitmap.setImmutable()

    // Convert the Skia Bitmap to a Compose ImageBitmap
    return bitmap.asComposeImageBitmap()
}
