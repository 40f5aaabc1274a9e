/*
 * Builds one card in a horizontal article carousel, filling it from the article at `position` in
 * `carouselArticles`. The init block inflates the layout, reads colours and a corner radius from
 * XML attributes (falling back to default resources), then fills the category, title, synopsis and
 * relative publish-time text views. It sizes the card to 80% of the screen width. It then combines
 * the four texts into one accessibility description on the root item. A tap logs an analytics
 * event and opens the article viewer at the same position in the same list, so the list order must
 * match what the viewer expects.
 */
package org.alsavia.android.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.selletix.doppelganger.datasource.models.ItemListItemItem
import java.time.temporal.ChronoUnit
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.R
import org.alsavia.android.ui.utils.epochToDateTime
import org.alsavia.android.ui.utils.findAndFixPronunciations
import org.alsavia.android.ui.utils.logEvent
import org.alsavia.android.ui.utils.openArticleViewer
import org.alsavia.android.ui.utils.setMainScreenCarouselArticleButtonTappedEventBundle

/**
 * `position` is read straight from `carouselArticles` during construction and again on each tap,
 * so it must be a valid index when the view is created, or init throws IndexOutOfBoundsException;
 * `fragment` is kept only by the click listener.
 */
@InternalSerializationApi
@SuppressLint("ViewConstructor")
class CarouselArticleListComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val carouselArticles: List<ItemListItemItem>,
    private val position: Int,
    fragment: Fragment,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.carousel_article_list_item, this, true)

        // When no attribute supplies a value, each getResourceId below returns its default
        // resource id, so the view still styles itself when built in code with null attrs.
        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.CarouselArticleListComponent,
            0,
            0
        )

        val categoryTextColor = resources.getColor(
            attributes.getResourceId(
                R.styleable.CarouselArticleListComponent_carousel_article_title_text_color,
                R.color.default_carousel_article_category_text_color
            ),
            null
        )

        val titleTextColor = resources.getColor(
            attributes.getResourceId(
                R.styleable.CarouselArticleListComponent_carousel_article_title_text_color,
                R.color.default_carousel_article_title_text_color
            ),
            null
        )

        val synopsisTextColor = resources.getColor(
            attributes.getResourceId(
                R.styleable.CarouselArticleListComponent_carousel_article_synopsis_text_color,
                R.color.default_carousel_article_synopsis_text_color
            ),
            null
        )

        val publishedAtTextColor = resources.getColor(
            attributes.getResourceId(
                R.styleable.CarouselArticleListComponent_carousel_article_published_at_text_color,
                R.color.default_carousel_article_published_at_text_color
            ),
            null
        )

        val backgroundColor = resources.getColor(
            attributes.getResourceId(
                R.styleable.CarouselArticleListComponent_carousel_article_background_color,
                R.color.default_carousel_article_background_color
            ),
            null
        )

        // getDimension converts the resolved dimension to pixels, which is the unit
        // CardView.radius expects.
        val cardRadius = resources.getDimension(
            attributes.getResourceId(
                R.styleable.CarouselArticleListComponent_carousel_article_card_radius,
                R.dimen.default_carousel_article_card_radius
            )
        )

        findViewById<AppCompatTextView>(R.id.category).apply {
            // A missing category or category name shows the literal placeholder "CATEGORY" rather
            // than an empty label.
            text = carouselArticles[position].category?.name ?: "CATEGORY"
            textSize = 16f
            setTextColor(categoryTextColor)
            contentDescription = findAndFixPronunciations(text.toString())
        }

        findViewById<AppCompatTextView>(R.id.title).apply {
            // The teaser title, when present, takes priority over the article's own title.
            text =
                carouselArticles[position].teaser?.title ?: carouselArticles[position].title
            textSize = 21f
            setTextColor(titleTextColor)
            contentDescription = findAndFixPronunciations(text.toString())
        }

        findViewById<AppCompatTextView>(R.id.synopsis).apply {
            // The synopsis falls back from teaser to article and finally to an empty string, so
            // the view never receives null.
            text =
                carouselArticles[position].teaser?.synopsis
                    ?: carouselArticles[position].synopsis ?: ""
            textSize = 16f

            setTextColor(synopsisTextColor)
            contentDescription = findAndFixPronunciations(text.toString())

        }

        // Each ChronoUnit difference counts only whole units between the publish time and now, so
        // the branches below pick the largest unit that makes sense.
        findViewById<AppCompatTextView>(R.id.published_at).apply {
            // publishedAt is in seconds, epochToDateTime expects milliseconds
            val minuteDifference: Long = ChronoUnit.MINUTES.between(
                epochToDateTime(carouselArticles[position].publishedAt * 1000),
                epochToDateTime(System.currentTimeMillis())
            )
            val hourDifference: Long = ChronoUnit.HOURS.between(
                epochToDateTime(carouselArticles[position].publishedAt * 1000),
                epochToDateTime(System.currentTimeMillis())
            )
            val dayDifference: Long = ChronoUnit.DAYS.between(
                epochToDateTime(carouselArticles[position].publishedAt * 1000),
                epochToDateTime(System.currentTimeMillis())
            )
            val monthDifference: Long = ChronoUnit.MONTHS.between(
                epochToDateTime(carouselArticles[position].publishedAt * 1000),
                epochToDateTime(System.currentTimeMillis())
            )
            val yearDifference: Long = ChronoUnit.YEARS.between(
                epochToDateTime(carouselArticles[position].publishedAt * 1000),
                epochToDateTime(System.currentTimeMillis())
            )

            // Worked cases: 0 minutes gives "Just now"; 90 minutes gives minuteDifference 90,
            // hourDifference 1, so "1 hour ago"; 45 days that span a month boundary give
            // dayDifference 45 and monthDifference 1, so "1 month ago".
            text = if (minuteDifference < 60) {
                if (minuteDifference == 0L) {
                    "Just now"
                } else if (minuteDifference == 1L) {
                    "$minuteDifference minute ago"
                } else {
                    "$minuteDifference minutes ago"
                }
            } else if (hourDifference in 1..23) {
                if (hourDifference == 1L) {
                    "$hourDifference hour ago"
                } else {
                    "$hourDifference hours ago"
                }
            } else if (dayDifference in 1..29 || monthDifference == 0L) {
                // The day branch also catches ages of 30 days or more while monthDifference is
                // still 0, for example 30 days inside a 31-day month gives "30 days ago".
                if (dayDifference == 1L) {
                    "$dayDifference day ago"
                } else {
                    "$dayDifference days ago"
                }
            } else if (monthDifference in 1..11) {
                if (monthDifference == 1L) {
                    "$monthDifference month ago"
                } else {
                    "$monthDifference months ago"
                }
            } else {
                // Reached once monthDifference is 12 or more; 14 months gives yearDifference 1 and
                // "1 year ago".
                if (yearDifference == 1L) {
                    "$yearDifference year ago"
                } else {
                    "$yearDifference years ago"
                }
            }

            textSize = 16f
            setTextColor(publishedAtTextColor)

            contentDescription = findAndFixPronunciations(text.toString())
        }

        findViewById<CardView>(R.id.carousel_article_card).apply {
            // 80% of the full display width in pixels, for example 1080 px gives 864 px, so part
            // of the next card shows beside this one.
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels * 0.80
            layoutParams.apply {
                width = screenWidth.toInt()
            }
            radius = cardRadius
        }

        findViewById<ConstraintLayout>(R.id.carousel_article_list_item).apply {
            setBackgroundColor(backgroundColor)

            // requireActivity throws IllegalStateException if the fragment is no longer attached
            // when the tap arrives.
            setOnClickListener {
                val extras =
                    setMainScreenCarouselArticleButtonTappedEventBundle(
                        carouselArticles[position],
                        position
                    )
                // The event is logged before navigation, so it is recorded even if opening the
                // viewer fails.
                logEvent("mainScreenCarouselArticleButtonTapped", extras)

                openArticleViewer(
                    position,
                    carouselArticles,
                    fragment.requireActivity().supportFragmentManager
                )
            }

            // Built after all four text views are filled so TalkBack reads title, synopsis, age
            // and category as one announcement; the order here differs from the visual order.
            contentDescription = "${
                findViewById<AppCompatTextView>(R.id.title).text
            }\n${
                findViewById<AppCompatTextView>(R.id.synopsis).text
            }\n${
                findViewById<AppCompatTextView>(R.id.published_at).text
            }\n${
                findViewById<AppCompatTextView>(R.id.category).text
            }"
        }

        // Recycled only after every attribute read above, since a recycled TypedArray must not be
        // read again.
        attributes.recycle()
    }
}
