/*
 * A single stateless function object that returns probeStatusCode's result for a URL, which may be
 * null.
 */
package com.sytatec.iptvplayer

private object StatusOfRef : (String) -> Int? {
    override fun invoke(url: String): Int? = probeStatusCode(url)
}
