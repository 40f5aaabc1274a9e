/*
 * Renders one curated article tile (image, title and synopsis) for the entry at `subPosition` in
 * `subCuratedArticles`, styled from XML attributes with default fallbacks. Picasso loads the first
 * media variant's 1x image. A tap disables every bottom-navigation item, finds the tapped article
 * in `curatedArticles` by title, and packs that index, the count and the whole list into a Bundle.
 * It then replaces the main navigation host with an ArticleViewerFragment on the back stack. The
 * tile shows data from `subCuratedArticles` but the viewer receives `curatedArticles`, so the
 * title lookup links the two lists.
 */
package org.alsavia.android.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selletix.doppelganger.datasource.models.ItemListItemItem
import com.squareup.picasso.Picasso
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.R
import org.alsavia.android.ui.fragments.ArticleViewerFragment
import org.alsavia.android.ui.utils.findAndFixPronunciations

/**
 * `subPosition` must be a valid index into `subCuratedArticles` at construction; `curatedArticles`
 * must be a list whose elements can go into a Bundle as Parcelables.
 */
@InternalSerializationApi
class CuratedArticleComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val curatedArticles: List<ItemListItemItem>,
    private val subCuratedArticles: List<ItemListItemItem>,
    private val subPosition: Int,
    fragment: Fragment,
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.curated_article_list_item, this, true)

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.CuratedArticleComponent, 0, 0)

        // Both text sizes are resolved to pixels here and applied with COMPLEX_UNIT_PX below, so
        // they are not rescaled as sp.
        val titleTextSize = resources.getDimension(
            attributes.getResourceId(
                R.styleable.CuratedArticleComponent_curated_article_title_text_size,
                R.dimen.default_curated_article_title_text_size
            )
        )

        val titleTextColor = resources.getColor(
            attributes.getResourceId(
                R.styleable.CuratedArticleComponent_curated_article_title_text_color,
                R.color.default_curated_article_title_text_color
            ), null
        )

        val synopsisTextSize = resources.getDimension(
            attributes.getResourceId(
                R.styleable.CuratedArticleComponent_curated_article_synopsis_text_size,
                R.dimen.default_curated_article_synopsis_text_size
            )
        )

        val synopsisTextColor = resources.getColor(
            attributes.getResourceId(
                R.styleable.CuratedArticleComponent_curated_article_synopsis_text_color,
                R.color.default_episode_date_text_color
            ), null
        )

        val backgroundColor = resources.getColor(
            attributes.getResourceId(
                R.styleable.CuratedArticleComponent_curated_article_background_color,
                R.color.default_curated_article_background_color
            ),
            null
        )

        // A null or empty `media` or `variants`, or a null `item`, gives a null URL rather than an
        // exception.
        Picasso.get().load(subCuratedArticles[subPosition].media?.firstOrNull()?.item?.variants?.firstOrNull()?.url1x).into(findViewById<AppCompatImageView>(R.id.image))

        findViewById<AppCompatTextView>(R.id.title).apply {
            text = subCuratedArticles[subPosition].title
            setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
            contentDescription = findAndFixPronunciations(text.toString())
            setTextColor(titleTextColor)
        }

        findViewById<AppCompatTextView>(R.id.synopsis).apply {
            text = subCuratedArticles[subPosition].synopsis
            setTextSize(TypedValue.COMPLEX_UNIT_PX, synopsisTextSize)
            contentDescription = findAndFixPronunciations(text.toString())
            setTextColor(synopsisTextColor)
        }

        findViewById<FrameLayout>(R.id.curated_article_container).apply {
            setBackgroundColor(backgroundColor)

           // The activity must contain a BottomNavigationView with id bottom_navigation; the
           // listener looks it up on each tap rather than caching it.
           setOnClickListener {
                // Disable bottom navigation while the article viewer is open
                val bottomNavigation: BottomNavigationView = fragment.requireActivity().findViewById(R.id.bottom_navigation)
                val menu = bottomNavigation.menu
                val count = menu.size()

                // Every menu item is disabled, so bottom navigation cannot switch screens while
                // the viewer transaction below is shown.
                for(index in 0..<count) {
                    val item = menu.getItem(index)
                    item.isEnabled = false
                }

                val articleViewerFragment = ArticleViewerFragment()
                val bundle = Bundle()

                val sortedCuratedArticles = curatedArticles.sortedByDescending { it.publishedAt }

                // Stays 0 when no title matches, so the viewer then opens on the first article.
                var articlePosition: Int = 0

                // Stops at the first entry of `curatedArticles` whose title equals the tapped
                // article's title, so duplicate titles always resolve to the earliest one.
                for(index in 0..<sortedCuratedArticles.size) {
                    if(curatedArticles[index].title == subCuratedArticles[subPosition].title) {
                        articlePosition = index
                        break
                    }
                }

                bundle.putInt("article_position", articlePosition)
                bundle.putInt("total_articles", curatedArticles.size)
                // The list is copied into a new ArrayList because putParcelableArrayList needs an
                // ArrayList, not a read-only List.
                bundle.putParcelableArrayList("articles", ArrayList(curatedArticles))

                articleViewerFragment.arguments = bundle

                // The four animations are enter, exit, pop-enter and pop-exit; addToBackStack lets
                // the back button reverse the replacement with the slide-in-left and
                // slide-out-right pair.
                fragment.requireActivity().supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    )
                    .replace(R.id.nav_host_fragment, articleViewerFragment, "article_viewer_fragment")
                    .addToBackStack("article_viewer_fragment")
                    .commit()

            }
        }

        // Recycled after all attribute reads in init; the click listener uses only values captured
        // before this point.
        attributes.recycle()
    }


}
