package org.alsavia.android.ui.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.selletix.doppelganger.datasource.models.ItemList
import com.selletix.doppelganger.datasource.models.ItemListItem
import kotlin.jvm.internal.Ref
import org.alsavia.android.R

/**
 * Callback for one curated section that shows up to five articles per call, resuming from the
 * shared start index held in a Ref.
 */
private class CuratedArticlesSection15(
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

            // End is capped at start plus five; with 7 articles and start 5, this takes items 5
            // and 6.
            val articlesList = articles.subList(
                lastAddedCuratedArticleIndex.element,
                if(numOfArticlesLeft.element < 5) lastAddedCuratedArticleIndex.element + numOfArticlesLeft.element
                else lastAddedCuratedArticleIndex.element + 5
            )

            fragment.apply {
                // The lookup uses the id of the first child of the inflated container, not the
                // container's own id.
                val view = requireActivity().findViewById<LinearLayout>(container.getChildAt(0).id)

                displayCuratedArticles(articles, articlesList, view)
            }

            // The start index advances only when more than five remain, so a final partial batch
            // leaves it unchanged.
            if(numOfArticlesLeft.element > 5) {
                lastAddedCuratedArticleIndex.element += 5
            }
        }
    }
}
