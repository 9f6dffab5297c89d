package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Same as GridSpanProvider: fetches the element at index, then calls spanAt.
 */
class ItemSpanLookup<T>(
    private val spanAt: (LazyGridItemSpanScope, T) -> GridItemSpan,
    private val products: List<T>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        spanAt(scope, products[index])
}
