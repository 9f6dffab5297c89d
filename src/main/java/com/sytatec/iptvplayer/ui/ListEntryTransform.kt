/*
 * Applies transform to the products list element at a given index.
 */
package com.sytatec.iptvplayer.ui

class ListEntryTransform<T>(
    private val transform: (T) -> Any?,
    private val products: List<T>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = transform(products[index])
}
