/*
 * Inflates a separator layout into this FrameLayout and colors it from the separator_color
 * attribute. The default color is the large_player_progress_track resource. With no attributes
 * supplied, no color is set and the layout's own background stays.
 */
package org.alsavia.android.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import org.alsavia.android.R

class SeparatorComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        // With attachToRoot set to true, inflate returns this view, so layout is the component
        // itself.
        val layout = LayoutInflater.from(context).inflate(R.layout.separator_component, this, true)

        run {
            // The color is applied only when attrs is non-null.
            attrs?.let {
                val customAttrs = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.SeparatorComponent,
                    0, 0
                )

                //separator color
                val defaultSeparatorColor = resources.getColor(R.color.large_player_progress_track,null)

                // The attribute is read as a direct color value, not a resource id as in the other
                // components.
                val separatorColor = customAttrs.getColor(R.styleable.SeparatorComponent_separator_color, defaultSeparatorColor)

                // The color lands on the whole component, since layout is this view.
                layout.setBackgroundColor(separatorColor)

                customAttrs.recycle()
            }
        }
    }
}
