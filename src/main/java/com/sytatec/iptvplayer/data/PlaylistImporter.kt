/*
 * Parses playlist text with the parser and hands the result, renamed to the given name, to the
 * listener.
 */
package com.sytatec.iptvplayer.data

class PlaylistImporter(
    private val parser: M3uParser,
    private val store: UpdateListener
) {
    fun importPlaylist(name: String, content: String) {
        val snapshot = parser.parse(content)
        store.onUpdate(snapshot.copy(name = name))
    }
}
