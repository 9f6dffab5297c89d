/*
 * Turns an index into selection's result for that products element.
 */
package com.sytatec.iptvplayer.ui

class ListItemSelector<T>(
    private val selection: (T) -> Any?,
    private val products: List<T>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = selection(products[index])
}
