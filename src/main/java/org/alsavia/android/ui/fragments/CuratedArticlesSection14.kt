package org.alsavia.android.ui.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.selletix.doppelganger.datasource.models.ItemList
import com.selletix.doppelganger.datasource.models.ItemListItem
import kotlin.jvm.internal.Ref
import org.alsavia.android.R

/**
 * Callback for one curated section that shows up to four articles per call, sharing its counters
 * through Ref holders so the next call resumes where this one stopped.
 */
private class CuratedArticlesSection14(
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

        // Negative or zero when every article was already shown, which skips the block below.
        numOfArticlesLeft.element = articles.size - lastAddedCuratedArticleIndex.element

        if(numOfArticlesLeft.element > 0) {
            val container = fragment.inflater.inflate(R.layout.curated_articles_list, fragment.parent) as ViewGroup
            container.id = View.generateViewId()

            // End is capped at start plus four; with 10 articles and start 4, this takes items 4
            // to 7.
            val articlesList = articles.subList(
                lastAddedCuratedArticleIndex.element,
                if(numOfArticlesLeft.element < 4) lastAddedCuratedArticleIndex.element + numOfArticlesLeft.element
                else lastAddedCuratedArticleIndex.element + 4
            )

            fragment.apply {
                val view = requireActivity().findViewById<LinearLayout>(container.id)
                displayCuratedArticles(articles, articlesList, view)
            }

            // The start index advances only when more than four remain, so a final partial batch
            // leaves it unchanged.
            if(numOfArticlesLeft.element > 4) {
                lastAddedCuratedArticleIndex.element += 4
            }
        }
    }

}
