/*
 * Turns an index into transform's result for that products element.
 */
package com.sytatec.iptvplayer.ui

class ListItemTransform<T>(
    private val transform: (T) -> Any?,
    private val products: List<T>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = transform(products[index])
}
