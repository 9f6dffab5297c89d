package com.sytatec.iptvplayer

import com.sytatec.iptvplayer.api.model.RegisterDeviceRequest

/** Windows and Linux only. Any other OS fails with an error instead of a fallback. */
object PlatformDetector {
    fun detectPlatform(): RegisterDeviceRequest.Platform {
        // Windows reports names such as "Windows 10", hence the prefix match; Linux is compared
        // exactly.
        val os = System.getProperty("os.name")
        return when {
            os.startsWith("Windows") -> RegisterDeviceRequest.Platform.windows
            os == "Linux" -> RegisterDeviceRequest.Platform.linux
            else -> error("FlowStream runs on Windows and Linux, not $os")
        }
    }
}
