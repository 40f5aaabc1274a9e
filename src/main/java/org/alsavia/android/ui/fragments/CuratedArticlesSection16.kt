package org.alsavia.android.ui.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.selletix.doppelganger.datasource.models.ItemList
import com.selletix.doppelganger.datasource.models.ItemListItem
import kotlin.jvm.internal.Ref
import org.alsavia.android.R

/**
 * Callback for one curated section that shows up to six articles per call, sharing its counters
 * with other callers through Ref holders.
 */
private class CuratedArticlesSection16(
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

        numOfArticlesLeft.element = articles.size - lastAddedCuratedArticleIndex.element

        if(numOfArticlesLeft.element > 0) {
            val container = fragment.inflater.inflate(R.layout.curated_articles_list, fragment.parent) as ViewGroup
            // The new id goes on the first child, while the lookup below uses the container's id.
            container.getChildAt(0).id = View.generateViewId()

            // End is capped at start plus six; with 8 articles and start 0, this takes items 0 to
            // 5.
            val articlesList = articles.subList(
                lastAddedCuratedArticleIndex.element,
                if(numOfArticlesLeft.element < 6) lastAddedCuratedArticleIndex.element + numOfArticlesLeft.element
                else lastAddedCuratedArticleIndex.element + 6
            )

            fragment.apply {
                val view = requireActivity().findViewById<LinearLayout>(container.id)

                displayCuratedArticles(articles, articlesList, view)
            }
            // The start index advances only when more than six remain, so a final partial batch
            // leaves it unchanged.
            if(numOfArticlesLeft.element > 6) {
                lastAddedCuratedArticleIndex.element += 6
            }
        }
    }
}
