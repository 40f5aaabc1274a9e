package org.alsavia.android.ui.activities

import com.selletix.doppelganger.datasource.models.ItemList
import com.selletix.doppelganger.datasource.models.ItemListItemItem
import kotlin.jvm.internal.Ref
import org.alsavia.android.ui.utils.openArticleViewer

internal class OpenArticleViewerLambda(
  private val carouselArticles: ArrayList<ItemListItemItem>,
  private val articleId: String?,
  private val isArticleFound: Ref.BooleanRef,
  private val activity: MainActivity,
  private val launchUrl: String?
) : (List<ItemList>) -> Unit {
  override fun invoke(itemList: List<ItemList>): Unit {
    // Cleared first so articles from an earlier call never stay in the shared list.
    carouselArticles.clear()

    // Only the first list is read, and only when its type is "article"; an empty list does
    // nothing.
    itemList.firstOrNull()?.let { itemList ->
      if (itemList.type == "article") {
        itemList.items
          .filter { it.type == "article" }
          .forEach { carouselArticles.add(it.item) }
      }

      if (carouselArticles.size > 0) {
        carouselArticles.forEachIndexed { index, item ->
          if (item.id == articleId) {
            isArticleFound.element = true

            // The index is the article's position in the filtered list, not in the raw items.
            openArticleViewer(index, carouselArticles, activity.fragmentManager_2)

            // Status 2 toggles player visibility once the viewer is opened.
            if (activity.playerStateViewModel.status == 2) {
              activity.playerStateViewModel.toggleVisibility()
            }

            // Returns from invoke at the first match, so later duplicates and the launch URL
            // fallback are skipped.
            return
          }
        }
      }

      // The launch URL opens only when the flag was never set, including by an earlier caller
      // sharing it.
      if (!isArticleFound.element) {
        if (!launchUrl.isNullOrEmpty()) {
          activity.openLaunchUrl(launchUrl)
        }
      }
    }
  }
}
