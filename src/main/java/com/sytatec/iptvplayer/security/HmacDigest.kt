package com.sytatec.iptvplayer.security

import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * HMAC-SHA256 over a list of parts, as lowercase hex. Each part goes in behind its byte length
 * (a null part behind -1), so ("ab", "c") and ("a", "bc") differ, and so do null and "".
 */
object HmacDigest {
    fun hmac(key: ByteArray, vararg parts: String?): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        for (part in parts) {
            val bytes = part?.toByteArray(Charsets.UTF_8)
            mac.update(ByteBuffer.allocate(4).putInt(bytes?.size ?: -1).array())
            if (bytes != null) mac.update(bytes)
        }
        return mac.doFinal().joinToString(separator = "") { "%02x".format(it) }
    }
}
