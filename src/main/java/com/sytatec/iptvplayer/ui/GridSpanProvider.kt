package com.sytatec.iptvplayer.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Converte lo span per elemento in uno span per indice della lista.
class GridSpanProvider<T>(
    private val spanAt: (LazyGridItemSpanScope, T) -> GridItemSpan,
    private val products: List<T>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    /**
     * Products must be the same list the grid indexes, or spans go to the wrong item.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        spanAt(scope, products[index])
}
