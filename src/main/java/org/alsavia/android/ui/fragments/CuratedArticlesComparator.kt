package org.alsavia.android.ui.fragments

import com.selletix.doppelganger.datasource.models.ItemListItemItem

class CuratedArticlesComparator<T : ItemListItemItem> : Comparator<T> {
    /**
     * Newest first: arguments are swapped, and a null publishedAt counts as smallest, so it sorts
     * last.
     */
    override fun compare(a: T, b: T): Int = compareValues(b.publishedAt, a.publishedAt)
}
