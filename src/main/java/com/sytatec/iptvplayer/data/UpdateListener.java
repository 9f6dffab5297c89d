/*
 * Callback interface that is handed a PlaylistSnapshot through onUpdate.
 */
package com.sytatec.iptvplayer.data;

import org.jetbrains.annotations.NotNull;

public interface UpdateListener {
    void onUpdate(@NotNull PlaylistSnapshot snapshot);
}
