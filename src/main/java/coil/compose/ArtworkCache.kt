package coil.compose

import android.util.LruCache
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.skia.Image

/** Artwork fetched by URL and decoded once; the last 256 images stay in memory. */
object ArtworkCache {
    private val bitmaps = LruCache<String, ImageBitmap>(256)

    fun getBitmap(url: String): ImageBitmap? = bitmaps.get(url)

    /** Downloads and decodes [url]; a failed download or undecodable image throws. */
    suspend fun fetchArtwork(url: String): ImageBitmap = withContext(Dispatchers.IO) {
        val connection = URI(url).toURL().openConnection().apply {
            connectTimeout = 10_000
            readTimeout = 20_000
        }
        val bytes = connection.getInputStream().use { it.readAllBytes() }
        Image.makeFromEncoded(bytes).toComposeImageBitmap().also { bitmaps.put(url, it) }
    }
}
