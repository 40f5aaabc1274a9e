/*
 * Shows a section heading above an article carousel. When XML attributes are given, it applies a
 * text size and colour from them, falling back to default resources. In every case it sets the
 * heading text and a pronunciation-adjusted accessibility description.
 */
package org.alsavia.android.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import org.alsavia.android.R
import org.alsavia.android.ui.utils.findAndFixPronunciations

class CarouselArticleListTitleComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    title: String,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.carousel_article_list_title_component, this, true)

        // Without attrs, styling is skipped and the text view keeps the size and colour defined in
        // its layout.
        if (attrs != null) {
            val attributes = context.obtainStyledAttributes(
                attrs,
                R.styleable.CarouselArticleListTitleComponent,
                0,
                0
            )

            // getDimension returns pixels, which is why the size is applied with COMPLEX_UNIT_PX
            // below rather than the default sp unit.
            val textSize = resources.getDimension(
                attributes.getResourceId(
                    R.styleable.CarouselArticleListTitleComponent_carousel_article_list_title_text_size,
                    R.dimen.default_carousel_article_list_title_text_size
                )
            )

            val textColor = resources.getColor(
                attributes.getResourceId(
                    R.styleable.CarouselArticleListTitleComponent_carousel_article_list_title_text_color,
                    R.color.default_carousel_article_list_title_text_color
                ),
                null
            )

            findViewById<AppCompatTextView>(R.id.carousel_article_list_title).apply {
                text = title
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                setTextColor(textColor)
                contentDescription = findAndFixPronunciations(text.toString())
            }

            attributes.recycle()
        }

        // Runs whether or not attrs were given, so the title and its description are always set;
        // with attrs they are simply assigned a second time with the same value.
        findViewById<AppCompatTextView>(R.id.carousel_article_list_title).apply {
            text = title
            contentDescription = findAndFixPronunciations(text.toString())
        }
    }
}
