/*
 * Bundles a label and content type with the catalogue groups it covers.
 */
package com.sytatec.iptvplayer.ui

import com.sytatec.iptvplayer.data.CatalogueGroup

internal data class CategorySection(
    val label: String,
    val kind: ContentType,
    val groups: List<CatalogueGroup>,
)
