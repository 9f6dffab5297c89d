package com.sytatec.iptvplayer.ui

import androidx.compose.runtime.State
import com.sytatec.iptvplayer.data.MovieListing

// The text argument is ignored; the current groups are returned as they are.
fun groupListProvider(groups: State<List<MovieListing>>): suspend (String) -> List<MovieListing> = {
    groups.value
}
