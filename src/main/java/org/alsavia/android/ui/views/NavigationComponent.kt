/*
 * Renders a tappable row whose title, title size, title colour and background come from XML
 * attributes, with default resources used when an attribute is absent. A click opens a stored
 * Intent, but the click listener is attached only when the title text equals one specific label at
 * construction. setIntent may run after construction, because the listener reads the field when
 * clicked.
 */
package org.alsavia.android.ui.views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import org.alsavia.android.R

class NavigationComponent(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var navigateDirections: Pair<Fragment, NavDirections>? = null
    private var intent: Intent? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.navigation_component, this, true)

        if (attrs != null) {
            // The typed array is read only when attributes are given; a view built in code keeps
            // the layout's title and colours.
            context.obtainStyledAttributes(attrs, R.styleable.NavigationComponent, 0, 0).apply {
                val title = getString(R.styleable.NavigationComponent_navigation_component_title)
                // getResourceId returns the given default dimension or colour resource when the
                // attribute is not set, so each lookup resolves to some resource.
                val titleTextSize = this@NavigationComponent.resources.getDimension(getResourceId(
                    R.styleable.NavigationComponent_navigation_component_title_text_size,
                    R.dimen.default_navigation_component_title_text_size
                ))
                val titleColor = this@NavigationComponent.resources.getColor(getResourceId(
                    R.styleable.NavigationComponent_navigation_component_title_text_color,
                    R.color.default_navigation_component_title_text_color
                ), null)
                val backgroundColor = this@NavigationComponent.resources.getColor(getResourceId(
                    R.styleable.NavigationComponent_navigation_component_background_color,
                    R.color.default_navigation_component_background_color
                ), null)

                findViewById<AppCompatTextView>(R.id.navigation_component_title).text = title
                findViewById<AppCompatTextView>(R.id.navigation_component_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
                findViewById<AppCompatTextView>(R.id.navigation_component_title).setTextColor(titleColor)
                setBackgroundColor(backgroundColor)

                // Recycled after the last read; the array must not be used once recycled.
                recycle()
            }
        }

        // The comparison is against the displayed text, so only an exact, case-sensitive title
        // matches; any other title leaves the row without a click listener.
        if (findViewById<ConstraintLayout>(R.id.navigation_component).findViewById<AppCompatTextView>(R.id.navigation_component_title).text == "Sign Up for Beta") {
            findViewById<ConstraintLayout>(R.id.navigation_component).setOnClickListener {
                // An Intent that was never set makes the click do nothing.
                intent?.let {
                    context.startActivity(it)
                }
            }
        }
    }

    /**
     * The pair is stored only when both arguments are non-null; otherwise the previous value is
     * kept.
     */
    fun setNavigationAction(fragment: Fragment?, actionOnlyNavDirections: ActionOnlyNavDirections?) {
        fragment?.let { fr ->
            actionOnlyNavDirections?.let { nav ->
                navigateDirections = fr to nav
            }
        }
    }

    fun setIntent(intent: Intent) {
        this.intent = intent
    }
}
