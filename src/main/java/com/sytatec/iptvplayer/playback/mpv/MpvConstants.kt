/*
 * Holds libmpv's numeric event ids, end-file reasons, render parameter ids and the render-update
 * flag, so the binding can compare and pass the raw ints and long the C API uses.
 */
package com.sytatec.iptvplayer.playback.mpv

// Values from libmpv's client.h and render.h.

internal const val MPV_EVENT_NONE = 0
internal const val MPV_EVENT_SHUTDOWN = 1
internal const val MPV_EVENT_END_FILE = 7
internal const val MPV_EVENT_FILE_LOADED = 8
internal const val MPV_EVENT_VIDEO_RECONFIG = 17
internal const val MPV_EVENT_PLAYBACK_RESTART = 21

internal const val MPV_END_FILE_REASON_EOF = 0
internal const val MPV_END_FILE_REASON_ERROR = 4

internal const val MPV_RENDER_PARAM_API_TYPE = 1
internal const val MPV_RENDER_PARAM_SW_SIZE = 17
internal const val MPV_RENDER_PARAM_SW_FORMAT = 18
internal const val MPV_RENDER_PARAM_SW_STRIDE = 19
internal const val MPV_RENDER_PARAM_SW_POINTER = 20

internal const val MPV_RENDER_UPDATE_FRAME = 1L
