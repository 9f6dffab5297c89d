package com.sytatec.iptvplayer.data

import java.io.InputStream
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import javax.xml.stream.XMLInputFactory
import javax.xml.stream.XMLStreamConstants
import javax.xml.stream.XMLStreamException
import javax.xml.stream.XMLStreamReader

/**
 * Reads an XMLTV guide as it streams: each `programme` with its `channel`, its `start` and `stop`
 * ("20240101120000 +0100"; no offset means UTC), its first `title` and its first `desc`.
 */
object XmltvParser {

    private const val BATCH_SIZE = 500

    private val TIME = Regex("""^(\d{14})\s*([+-]\d{4})?""")

    private val TIME_FORMAT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")

    /**
     * Hands the programmes of the channels [wanted] accepts to [onBatch], a batch at a time, and
     * returns how many there were. Programmes without a readable start, stop or title are left out.
     * A guide that breaks off after some programmes were handed on throws [EpgTruncatedException];
     * one that breaks off before throws the [XMLStreamException].
     */
    fun parse(
        input: InputStream,
        wanted: (String) -> Boolean,
        onBatch: (List<ProgrammeEntity>) -> Unit,
    ): Int {
        val factory = XMLInputFactory.newInstance().apply {
            setProperty(XMLInputFactory.SUPPORT_DTD, false)
            setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false)
            setProperty(XMLInputFactory.IS_COALESCING, true)
        }
        val batch = ArrayList<ProgrammeEntity>()
        var count = 0
        val reader = factory.createXMLStreamReader(input)
        try {
            while (reader.hasNext()) {
                if (reader.next() != XMLStreamConstants.START_ELEMENT || reader.localName != "programme") continue
                val programme = readProgramme(reader) ?: continue
                if (!wanted(programme.channelId)) continue
                batch += programme
                count++
                if (batch.size >= BATCH_SIZE) {
                    onBatch(batch.toList())
                    batch.clear()
                }
            }
        } catch (e: XMLStreamException) {
            if (batch.isNotEmpty()) onBatch(batch.toList())
            if (count > 0) throw EpgTruncatedException(count, e)
            throw e
        } finally {
            reader.close()
        }
        if (batch.isNotEmpty()) onBatch(batch)
        return count
    }

    private fun readProgramme(reader: XMLStreamReader): ProgrammeEntity? {
        val channel = reader.getAttributeValue(null, "channel")?.trim()
        val start = reader.getAttributeValue(null, "start")?.let(::parseTime)
        val stop = reader.getAttributeValue(null, "stop")?.let(::parseTime)
        var title: String? = null
        var description: String? = null
        var depth = 1
        while (depth > 0) {
            when (reader.next()) {
                XMLStreamConstants.START_ELEMENT -> when {
                    depth == 1 && reader.localName == "title" && title == null -> title = reader.elementText.trim()
                    depth == 1 && reader.localName == "desc" && description == null -> description = reader.elementText.trim()
                    else -> depth++
                }
                XMLStreamConstants.END_ELEMENT -> depth--
            }
        }
        if (channel.isNullOrEmpty() || start == null || stop == null || title.isNullOrEmpty()) return null
        return ProgrammeEntity(0, channel, title, description?.ifEmpty { null }, start, stop)
    }

    private fun parseTime(value: String): Long? {
        val match = TIME.find(value.trim()) ?: return null
        val offset = match.groupValues[2].takeIf { it.isNotEmpty() }?.let { runCatching { ZoneOffset.of(it) }.getOrNull() ?: return null }
            ?: ZoneOffset.UTC
        return runCatching { LocalDateTime.parse(match.groupValues[1], TIME_FORMAT).toInstant(offset).toEpochMilli() }.getOrNull()
    }
}
