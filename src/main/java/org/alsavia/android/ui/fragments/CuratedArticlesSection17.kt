package org.alsavia.android.ui.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.selletix.doppelganger.datasource.models.ItemList
import com.selletix.doppelganger.datasource.models.ItemListItem
import kotlin.jvm.internal.Ref
import org.alsavia.android.R

/**
 * Callback for one curated section that shows every remaining article in a single batch, with no
 * size limit.
 */
private class CuratedArticlesSection17(
    val numOfArticlesLeft: Ref.IntRef,
    val lastAddedCuratedArticleIndex: Ref.IntRef,
    val fragment: HomeGroupTabFragment,
    val index: Int
) : Function1<List<ItemList>, Unit> {
    override fun invoke(lists: List<ItemList>) {

        val articles = ArrayList<ItemListItem.Item>()
        val section = lists.find {
            it.id == fragment.sections?.get(index)?.code
        }

        if(section?.type == "article") {
            section.items.forEach {
                if (it.type == "article") {
                    articles.add(it.item)
                }
            }
        }

        // Counts the articles not yet shown; zero or less skips the block below.
        numOfArticlesLeft.element = articles.size - lastAddedCuratedArticleIndex.element

        if(numOfArticlesLeft.element > 0) {
            val container = fragment.inflater.inflate(R.layout.curated_articles_list, fragment.parent) as ViewGroup
            container.id = View.generateViewId()

            // The sublist runs to the end of the list, and the start index is never advanced
            // afterwards.
            val articlesList = articles.subList(
                lastAddedCuratedArticleIndex.element,
                articles.size
            )

            fragment.apply {
                // The view is looked up under the fragment's parent rather than the activity.
                val view = parent.findViewById<LinearLayout>(container.id)
                displayCuratedArticles(articles, articlesList, view)
            }
        }
    }
}
