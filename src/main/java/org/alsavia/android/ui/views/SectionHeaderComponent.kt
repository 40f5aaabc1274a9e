/*
 * Inflates a section header layout into this ConstraintLayout and, when XML attributes are
 * present, sets the title text, size and color and this view's background. Each value falls back
 * to a dimension or color resource when its attribute is missing. Without attributes, the layout
 * keeps its own defaults.
 */
package org.alsavia.android.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import org.alsavia.android.R

class SectionHeaderComponent  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // attachToRoot is true, so layout is this component and the title is found among its
        // inflated children.
        val layout = LayoutInflater.from(context).inflate(R.layout.section_header_component, this, true)

            // Null attrs, as when the view is built in code, skip all styling, including the title
            // text.
            attrs?.let {
                val customAttrs = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.SectionHeaderComponent,
                    0, 0
                )

                // getString returns null when the attribute is absent, and setting a null text
                // shows an empty title.
                val title = customAttrs.getString(R.styleable.SectionHeaderComponent_section_header_component_title)
                val titleTextSizeId: Int =
                    customAttrs.getResourceId(
                        R.styleable.SectionHeaderComponent_section_header_component_title_text_size,
                        R.dimen.default_header_section_title_text_size
                    )
                // The dimension comes back in pixels, matching the COMPLEX_UNIT_PX passed to
                // setTextSize.
                val titleTextSize = resources.getDimension(titleTextSizeId)
                val titleTextColorId: Int =
                    customAttrs.getResourceId(R.styleable.SectionHeaderComponent_section_header_component_title_text_color, R.color.default_header_section_component_text_color)
                val titleTextColor = resources.getColor(titleTextColorId, null)
                val backgroundColorId: Int =
                    customAttrs.getResourceId(R.styleable.SectionHeaderComponent_section_header_component_background_color, R.color.default_settings_background)
                val backgroundColor = resources.getColor(backgroundColorId, null)

                // setWidth fixes the title width at exactly 1000 pixels, whatever the density or
                // parent width.
                layout.findViewById<AppCompatTextView>(R.id.section_header_component_title).width = 1000
                layout.findViewById<AppCompatTextView>(R.id.section_header_component_title).text = title
                layout.findViewById<AppCompatTextView>(R.id.section_header_component_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
                layout.findViewById<AppCompatTextView>(R.id.section_header_component_title).setTextColor(titleTextColor)
                // The background goes on this component itself rather than on the title view.
                this@SectionHeaderComponent.setBackgroundColor(backgroundColor)

                // Recycling happens after every read, so the TypedArray is not touched again.
                customAttrs.recycle()
            }
    }
}
