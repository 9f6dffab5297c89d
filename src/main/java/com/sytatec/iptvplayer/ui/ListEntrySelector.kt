/*
 * Applies selection to the products element at the given index.
 */
package com.sytatec.iptvplayer.ui

class ListEntrySelector<T>(
    private val selection: (T) -> Any?,
    private val products: List<T>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = selection(products[index])
}
