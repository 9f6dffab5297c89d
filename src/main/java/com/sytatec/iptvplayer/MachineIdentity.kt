package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.api.model.RegisterDeviceRequest
import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.WinReg
import java.io.File
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The machine's stable identity.
 *
 * The identifier source is the OS:
 *  - Linux:   an HMAC-SHA256 digest of `/etc/machine-id`
 *  - Windows: `HKLM\SOFTWARE\Microsoft\Cryptography\MachineGuid`
 *  - Android TV: none
 *
 * A machine id that cannot be read yields null.
 */
object MachineIdentity {

    /** The machine id, or null when none is available. */
    fun machineId(): String? = when (PlatformDetector.detectPlatform()) {
        // On Linux the raw machine id is never returned, only its HMAC. The Windows GUID is
        // returned as read.
        RegisterDeviceRequest.Platform.linux -> readMachineIdFile()?.let(::deriveIdentity)
        RegisterDeviceRequest.Platform.windows -> readWindowsMachineGuid()
        RegisterDeviceRequest.Platform.android_tv -> null
    }

    /** [machineId] for callers that take a plain string: empty when none is available. */
    fun current(): String = machineId().orEmpty()

    /** Reads `/etc/machine-id`, returning it only if it is 32 lowercase hex characters. */
    fun readMachineIdFile(file: File = File("/etc/machine-id")): String? =
        runCatching { file.readText().trim() }.getOrNull()?.takeIf(MACHINE_ID_PATTERN::matches)

    private fun readWindowsMachineGuid(): String? = runCatching {
        Advapi32Util.registryGetStringValue(
            WinReg.HKEY_LOCAL_MACHINE,
            "SOFTWARE\\Microsoft\\Cryptography",
            "MachineGuid",
        )
    }.getOrNull()

    /** HMAC-SHA256 keyed with [raw] over the fixed salt, hex-encoded and cut to 32 characters. */
    fun deriveIdentity(raw: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        // The machine id is the HMAC key and the salt is the message.
        mac.init(SecretKeySpec(raw.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        val digest = mac.doFinal(IDENTITY_SALT.toByteArray(Charsets.UTF_8))
        // %02x on a Byte prints it unsigned, so each byte gives two characters. The 32-byte digest
        // gives 64 hex characters; the first 32 are kept.
        return digest.joinToString(separator = "") { "%02x".format(it) }.substring(0, 32)
    }

    private val MACHINE_ID_PATTERN = Regex("^[0-9a-f]{32}$")

    // Fixed app-specific salt
    private const val IDENTITY_SALT = "FlowStream trial identity v1"
}
