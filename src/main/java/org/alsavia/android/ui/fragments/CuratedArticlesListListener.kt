package org.alsavia.android.ui.fragments

import android.view.View
import android.view.ViewGroup
import com.selletix.doppelganger.datasource.models.ItemList
import com.selletix.doppelganger.datasource.models.ItemListItemItem
import kotlin.jvm.internal.Ref
import org.alsavia.android.R

class CuratedArticlesListListener(
    private val numOfArticlesLeft: Ref.IntRef,
    private val lastAddedCuratedArticleIndex: Ref.IntRef,
    private val fragment: HomeGroupTabFragment,
    private val sectionIndex: Int
): (List<ItemList>) -> Unit {
    /**
     * Adds the next block of up to three curated articles; the shared refs carry the position
     * between calls.
     */
    override fun invoke(itemList: List<ItemList>) {
        val keepTheseCurated = mutableListOf<ItemListItemItem>()
        // Only the list whose id matches this section's code is used, and only article entries of
        // an article-type list.
        itemList.find { fragment.sections?.get(sectionIndex)?.code == it.id }
            ?.let { curatedList ->
                if (curatedList.type == "article") {
                    curatedList.items
                        .filter { it.type == "article" }
                        .forEach { article ->
                            keepTheseCurated.add(article.item)
                        }
                }
            }

        // Can be negative if the list shrank below the saved index; nothing is added then.
        numOfArticlesLeft.element =
            keepTheseCurated.size - lastAddedCuratedArticleIndex.element

        if (numOfArticlesLeft.element > 0) {
            val curatedArticlesList = fragment.inflater
                .inflate(R.layout.curated_articles_list, fragment.parent) as ViewGroup
            curatedArticlesList.id = View.generateViewId()
            // Determine maximum number of curated articles to add per list
            val maxArticlesListIndex =
                if (numOfArticlesLeft.element < 3)
                    // With 5 articles and index 3, two remain, giving subList(3, 5).
                    lastAddedCuratedArticleIndex.element + numOfArticlesLeft.element
                else
                    lastAddedCuratedArticleIndex.element + 3

            fragment.displayCuratedArticles(
                list = keepTheseCurated,
                curatedSubList = keepTheseCurated.subList(
                    lastAddedCuratedArticleIndex.element,
                    maxArticlesListIndex
                ),
                articleListView = fragment.parent.findViewById(curatedArticlesList.id)
            )

            // The index moves only when more than three remain; with exactly three, the next call
            // sees the same three again.
            if (numOfArticlesLeft.element > 3)
                lastAddedCuratedArticleIndex.element += 3
        }
    }
}
