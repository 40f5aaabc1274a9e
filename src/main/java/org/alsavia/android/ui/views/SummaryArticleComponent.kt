/*
 * Builds the card for the article at position within summaryArticles. It inflates the card layout,
 * styles it from XML attributes with resource defaults, and fills in the category, title and how
 * many months ago the article was published. Tapping the card disables every bottom navigation
 * item and replaces nav_host_fragment with an ArticleViewerFragment. That fragment receives the
 * position, the article count and a copy of the whole list, and the transaction is added to the
 * back stack.
 */
package org.alsavia.android.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.os.Bundle

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selletix.doppelganger.datasource.models.ItemListItemItem

import java.time.temporal.ChronoUnit

import kotlinx.serialization.InternalSerializationApi

import org.alsavia.android.R
import org.alsavia.android.ui.fragments.ArticleViewerFragment
import org.alsavia.android.ui.utils.epochToDateTime
import org.alsavia.android.ui.utils.findAndFixPronunciations

/**
 * The whole list plus an index is passed in, rather than one item, so that the click handler can
 * give the viewer every article.
 */
@InternalSerializationApi
class SummaryArticleComponent  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, private val summaryArticles: List<ItemListItemItem>, private val position: Int, fragment: Fragment) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.summary_article_list_item, this, true)

        // attrs.let runs even when attrs is null. obtainStyledAttributes then yields no values, so
        // every read below falls back to its default resource.
        attrs.let {
            val customAttrs = context.obtainStyledAttributes(
                attrs,
                R.styleable.SummaryArticleComponent,
                0, 0
            )

            //Category
            val categoryTextSizeId: Int =
                customAttrs.getResourceId(
                    R.styleable.SummaryArticleComponent_summary_article_category_text_size,
                    R.dimen.default_summary_article_category_text_size
                )
            // Pixels are returned here, so every setTextSize below uses COMPLEX_UNIT_PX.
            val categoryTextSize = resources.getDimension(categoryTextSizeId)
            // Category and title both read the title color attribute, so one attribute drives both.
            val categoryTextColorId: Int =
                customAttrs.getResourceId(
                    R.styleable.SummaryArticleComponent_summary_article_title_text_color,
                    R.color.default_summary_article_category_text_color
                )
            // The category color is read from the title color attribute. Its own default is used
            // only when that attribute is absent.
            val categoryTextColor = resources.getColor(categoryTextColorId, null)

            //Title
            val titleTextSizeId: Int =
                customAttrs.getResourceId(
                    R.styleable.SummaryArticleComponent_summary_article_title_text_size,
                    R.dimen.default_summary_article_title_text_size
                )
            val titleTextSize = resources.getDimension(titleTextSizeId)
            val titleTextColorId: Int =
                customAttrs.getResourceId(
                    R.styleable.SummaryArticleComponent_summary_article_title_text_color,
                    R.color.default_summary_article_title_text_color
                )
            val titleTextColor = resources.getColor(titleTextColorId, null)

            //Published At
            val publishedAtTextSizeId: Int =
                customAttrs.getResourceId(
                    R.styleable.SummaryArticleComponent_summary_article_published_at_text_size,
                    R.dimen.default_summary_article_published_at_text_size
                )
            val publishedAtTextSize = resources.getDimension(publishedAtTextSizeId)
            val publishedAtTextColorId: Int =
                customAttrs.getResourceId(
                    R.styleable.SummaryArticleComponent_summary_article_published_at_text_color,
                    R.color.default_summary_article_published_at_text_color
                )
            val publishedAtTextColor = resources.getColor(publishedAtTextColorId, null)

            // Summary Article Background Color
            val summaryArticleBackgroundColorId: Int =
                customAttrs.getResourceId(
                    R.styleable.SummaryArticleComponent_summary_article_background_color,
                    R.color.default_summary_article_background_color
                )
            val summaryArticleBackgroundColor = resources.getColor(summaryArticleBackgroundColorId, null)

            //card radius
            val cardRadiusId: Int =
                customAttrs.getResourceId(
                    R.styleable.SummaryArticleComponent_summary_article_card_radius,
                    R.dimen.default_summary_article_card_radius
                )
            // The radius is in pixels, which is the unit CardView.radius takes.
            val cardRadius = resources.getDimension(cardRadiusId)

            //category
            layout.findViewById<AppCompatTextView>(R.id.category).text = summaryArticles[position].category?.name ?: "CATEGORY"
            // The category text comes from the item's category name, falling back to a literal
            // placeholder when the category or its name is null.
            layout.findViewById<AppCompatTextView>(R.id.category).setTextSize(TypedValue.COMPLEX_UNIT_PX, categoryTextSize)
            layout.findViewById<AppCompatTextView>(R.id.category).setTextColor(categoryTextColor)

            //Title
            layout.findViewById<AppCompatTextView>(R.id.title).text = summaryArticles[position].title
            layout.findViewById<AppCompatTextView>(R.id.title).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
            // The content description is derived from the text just set, so screen readers use
            // findAndFixPronunciations' version while the visible title stays unchanged.
            layout.findViewById<AppCompatTextView>(R.id.title).contentDescription = findAndFixPronunciations(layout.findViewById<AppCompatTextView>(R.id.title).text.toString())
            layout.findViewById<AppCompatTextView>(R.id.title).setTextColor(titleTextColor)

            //published at date
            val currentTime = System.currentTimeMillis()
            // publishedAt is in seconds, so it is multiplied by 1000 below to match the
            // millisecond clock reading.
            val publishedAt = summaryArticles[position].publishedAt

            // MONTHS.between counts only complete months. Something published 45 days ago gives 1,
            // and something published 20 days ago gives 0.
            val monthsDifference = ChronoUnit.MONTHS.between(
                epochToDateTime(publishedAt * 1000L), epochToDateTime(currentTime)
            )

            // Only a difference of exactly 1 gives the singular, as in "1 month ago". A difference
            // of 0 gives "0 months ago" and 3 gives "3 months ago".
            val monthsSincePublished = if (monthsDifference != 0L && monthsDifference <= 1L) {
                "$monthsDifference month ago"
            } else {
                "$monthsDifference months ago"
            }

            layout.findViewById<AppCompatTextView>(R.id.published_at).text = monthsSincePublished
            layout.findViewById<AppCompatTextView>(R.id.published_at).setTextSize(TypedValue.COMPLEX_UNIT_PX, publishedAtTextSize)
            layout.findViewById<AppCompatTextView>(R.id.published_at).setTextColor(publishedAtTextColor)

            //card
            layout.findViewById<CardView>(R.id.summary_article_card).radius = cardRadius
            // Both the background and the click target are on the inner container, not on this
            // FrameLayout.
            layout.findViewById<FrameLayout>(R.id.summary_article_container).setBackgroundColor(summaryArticleBackgroundColor)
            layout.findViewById<FrameLayout>(R.id.summary_article_container).setOnClickListener {
                // The bottom navigation is looked up in the host activity at tap time, so the card
                // needs the fragment to still be attached when tapped.
                val navigationView = fragment.requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation)

                val menu = navigationView.menu
                // Every menu item is disabled before the viewer opens. Nothing in this handler
                // re-enables them.
                for (i in 0 until menu.size()) {
                    val menuItem = menu.getItem(i)
                    menuItem.isEnabled = false
                }

                val newFragment = ArticleViewerFragment()

                val bundle = Bundle()
                // These keys are the arguments the viewer is given: the tapped index, the article
                // count and the articles themselves.
                bundle.putInt("article_position", position)
                bundle.putInt("total_articles", summaryArticles.size)
                // putParcelableArrayList needs an ArrayList, so the list is copied into one.
                // ItemListItemItem must therefore be Parcelable.
                bundle.putParcelableArrayList("articles", ArrayList(summaryArticles))

                newFragment.arguments = bundle

                val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()

                // The four animations are, in order, enter, exit, pop-enter and pop-exit, so going
                // back slides in the opposite direction.
                transaction.setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )

                // replace removes whatever fragment currently occupies nav_host_fragment and puts
                // the viewer in its place under the given tag.
                transaction.replace(R.id.nav_host_fragment, newFragment, "article_viewer_fragment")
                // Adding to the back stack lets Back reverse the replace and show the previous
                // fragment again.
                transaction.addToBackStack("article_viewer_fragment")
                // commit schedules the transaction rather than running it immediately.
                transaction.commit()
            }

            // Recycling after the listener is installed is harmless, because the listener reads no
            // TypedArray values.
            customAttrs.recycle()
        }
    }
}
