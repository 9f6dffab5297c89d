package com.sytatec.iptvplayer.data

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.sytatec.iptvplayer.security.AesGcmCipher
import java.io.File
import java.nio.file.Files
import java.time.Instant
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import okhttp3.OkHttpClient
import xtream.XtreamServer

/** Rewrites live_streams.json of the stub provider's data under [data] with what [edit] makes of its entries. */
fun editLiveStreams(data: File, edit: (List<JsonObject>) -> List<JsonObject>) = File(data, "live_streams.json").run {
    writeText(JsonArray(edit(Json.parseToJsonElement(readText()).jsonArray.map { it.jsonObject })).toString())
}

/** A live_streams.json entry of the first category. */
fun liveStream(id: Int, name: String) = JsonObject(
    mapOf("name" to JsonPrimitive(name), "stream_id" to JsonPrimitive(id), "category_id" to JsonPrimitive("1")),
)

/** The stub provider on a free port over a copy of its sample data, and a per-source database. */
class XtreamFixture : AutoCloseable {
    val dir: File = Files.createTempDirectory("xtream-test").toFile()
    val data = File(dir, "data").also { File("stubs/xtream/data").copyRecursively(it) }
    private val server = XtreamServer(data).start(0)
    val url = "http://127.0.0.1:${server.address.port}"
    val user = "demo"
    val pass = "demo-pass"
    val cipher = AesGcmCipher(SecretKeySpec(ByteArray(32) { it.toByte() }, "AES"))
    val client = XtreamClient(OkHttpClient())
    var now: Instant = Instant.now()

    // As AppContainer.SourceScope builds it.
    val database: PlayerDatabase = Room.databaseBuilder<PlayerDatabase>(name = File(dir, "source.db").absolutePath)
        .addMigrations(*PlayerDatabase.getAllMigrations())
        .setDriver(BundledSQLiteDriver())
        .setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
        .setQueryCoroutineContext(Dispatchers.IO)
        .build()
    val dao: CatalogueDao get() = database.snapshotDao()

    // As AppContainer.SourceScope builds it, with the test's clock.
    val repository = IptvRepository(
        dao = database,
        store = cipher,
        findSource = { XtreamSource(serverUrl = url, username = user, password = pass) },
        client = client,
        clock = { now },
    )

    /** Runs the live pass and the films-and-series pass, as the source's sync does. */
    fun import(): ImportDelta {
        val live = CatalogueSync(database, cipher, "Demo", ChannelFilter.LIVE)
            .also { sync -> sync.syncWith { client.syncLiveChannels(url, user, pass, it) } }.stats
        val vod = CatalogueSync(database, cipher, "Demo", ChannelFilter.VOD)
            .also { sync -> sync.syncWith { client.syncCatalog(url, user, pass, it); null } }.stats
        return live + vod
    }

    fun readJson(name: String): JsonElement = Json.parseToJsonElement(File(data, name).readText())

    fun writeJson(name: String, element: JsonElement) = File(data, name).writeText(element.toString())

    fun editArray(name: String, edit: (List<JsonElement>) -> List<JsonElement>) =
        writeJson(name, JsonArray(edit((readJson(name) as JsonArray).toList())))

    override fun close() {
        server.stop(0)
        database.close()
        dir.deleteRecursively()
    }
}
