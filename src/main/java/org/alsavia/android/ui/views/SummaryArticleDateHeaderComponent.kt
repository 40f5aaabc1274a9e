/*
 * Inflates the date-header layout into this ConstraintLayout and shows the article's published
 * date in its date text view. Text size and color come from the SummaryArticleComponent styleable,
 * with resource defaults when an attribute is absent.
 */
package org.alsavia.android.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selletix.doppelganger.datasource.models.ItemListItemItem
import org.alsavia.android.R
import org.alsavia.android.ui.utils.epochToDate

/**
 * Every constructor overload needs the article, so this view is built in code rather than inflated
 * from XML.
 */
class SummaryArticleDateHeaderComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val summaryArticle: ItemListItemItem
): ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.summary_article_date_headers_item, this, true)
        val styledAttributes =  context.obtainStyledAttributes(attrs, R.styleable.SummaryArticleComponent, 0, 0)
        // getResourceId expects a reference, so a literal dimension in XML falls back to the
        // default dimen resource.
        val headerTextSize = styledAttributes.getResourceId(1, R.dimen.default_summary_article_date_text_size)
        // getDimension returns pixels, so setTextSize below is given the pixel unit.
        val textSize = resources.getDimension(headerTextSize)
        val headerTextColor = styledAttributes.getResourceId(0, R.color.default_summary_article_date_text_color)
        val textColor = resources.getColor(headerTextColor, null)
        findViewById<AppCompatTextView>(R.id.date).apply {
            text = epochToDate(summaryArticle.publishedAt)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setTextColor(textColor)
        }
        // Recycled only after every read, since the TypedArray is unusable afterwards.
        styledAttributes.recycle()
    }
}
