/*
 * Runs WeatherClient against the local WeatherStub, which serves places from a data folder. It
 * checks search, a home place stored and read back, and reading current weather. It also covers
 * what a blank query, no match and an unreachable host give.
 */
package com.sytatec.iptvplayer.weather

import android.content.FolderContext
import java.io.File
import java.io.IOException
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlinx.coroutines.test.runTest
import okhttp3.OkHttpClient
import weather.WeatherStub

class WeatherClientTest {
    /**
     * Port 0 lets the stub take a free port. The data path is relative to the working folder.
     */
    private val stub = WeatherStub(0, File("stubs/weather/data")).start()
    /**
     * Search and forecast both go to the stub's single base URL.
     */
    private val client = WeatherClient(OkHttpClient(), stub.baseUrl, stub.baseUrl)

    @AfterTest
    fun stop() = stub.stop()

    @Test
    fun `a place found by search becomes home and its current weather is read`() = runTest {
        // The padded query still finds exactly one place.
        val place = client.search(" kir ").single()
        assertEquals(WeatherPlace("Kiruna, Norrbotten, Sweden", 67.8557, 20.2251), place)
        val dir = Files.createTempDirectory("weather").toFile()
        WeatherPlaceStorage(FolderContext(dir)).saveHomeLocation(place)

        // Read back through a fresh storage object, so the place must come from the folder.
        val home = WeatherPlaceStorage(FolderContext(dir)).homeLocation()!!
        assertEquals(CurrentWeather(celsius = -12, kind = WeatherKind.SNOW), client.fetch(home))
    }

    @Test
    fun `no match, a blank query and an unreachable host give nothing`() = runTest {
        assertEquals(emptyList(), client.search("Atlantis"))
        assertEquals(emptyList(), client.search("   "))
        assertEquals("Stockholm, Sweden", client.search("Stockholm").single().name)

        // The test expects nothing to listen on loopback port 1, so every request fails to
        // connect.
        val unreachable = WeatherClient(OkHttpClient(), "http://127.0.0.1:1", "http://127.0.0.1:1")
        assertEquals(emptyList(), unreachable.search("Stockholm"))
        // On that host currentWeather gives null, while fetch lets the IOException through.
        assertNull(unreachable.currentWeather(WeatherPlace("Stockholm", 59.3294, 18.0687)))
        assertFailsWith<IOException> { unreachable.fetch(WeatherPlace("Stockholm", 59.3294, 18.0687)) }
    }
}
