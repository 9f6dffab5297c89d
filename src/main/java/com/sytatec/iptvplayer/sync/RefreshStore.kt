package com.sytatec.iptvplayer.sync

/** Where the refresh record and the chosen interval of one source are kept. */
interface RefreshStore {
    var cursor: RefreshRecord
    var slotStore: RefreshInterval
}
