package android.util

/** Base64 with the flag names callers pass; NO_WRAP output has no line breaks. */
object Base64 {
    const val DEFAULT = 0
    const val NO_WRAP = 2

    @JvmStatic
    fun encodeToString(input: ByteArray, flags: Int): String =
        if (flags and NO_WRAP != 0) java.util.Base64.getEncoder().encodeToString(input)
        else java.util.Base64.getMimeEncoder().encodeToString(input)

    @JvmStatic
    fun decode(str: String, flags: Int): ByteArray = java.util.Base64.getMimeDecoder().decode(str)
}
