/*
 * Builds a clickable row that shows one feedback item's name, styled from fixed dimension and
 * color resources. Tapping it swaps the main navigation host for a text-entry screen that carries
 * that feedback. The two shorter constructors forward to the five-argument one, which inflates the
 * layout, styles the title and sets up the click. The activity passed in supplies the fragment
 * manager used when the row is tapped.
 */
package org.alsavia.android.ui.views

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.selletix.doppelganger.datasource.models.AndroidFeedback
import org.alsavia.android.R
import org.alsavia.android.ui.fragments.FeedbackTextEntryFragment

class FeedbackNavigationComponent : ConstraintLayout {

    constructor(
        context: Context,
        activity: FragmentActivity,
        attrs: AttributeSet?,
        feedback: AndroidFeedback
    ) : this(context, activity, attrs, 0, feedback)

    constructor(context: Context, activity: FragmentActivity, feedback: AndroidFeedback) : this(
        context,
        activity,
        null,
        0,
        feedback
    )

    constructor(
        context: Context,
        activity: FragmentActivity,
        attrs: AttributeSet?,
        defStyle: Int,
        feedback: AndroidFeedback
    ) : super(context, attrs, defStyle) {
        // Inflating with attachToRoot true adds the layout's children to this view, and the
        // findViewById lookup below depends on that.
        LayoutInflater.from(context).inflate(R.layout.navigation_component, this, true)
        val title = feedback.name
        //Styling
        val titleScaleInPixels: Float =
            resources.getDimension(R.dimen.default_navigation_component_title_text_size)
        val titleColor = resources.getColor(R.color.default_navigation_component_title_text_color, null)
        val background =
            resources.getColor(R.color.default_navigation_component_background_color, null)
        val titleTextView = findViewById<AppCompatTextView>(R.id.navigation_component_title)
        titleTextView.text = title
        // getDimension already returns pixels, so the size is set in PX; a scaled unit would
        // enlarge it a second time.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleScaleInPixels)
        titleTextView.setTextColor(titleColor)
        setBackgroundColor(background)

        this.setOnClickListener {
            val args = Bundle()
            // The feedback must be Parcelable to go into the bundle, and the entry screen receives
            // it under the "feedback" key.
            args.putParcelable("feedback", feedback)
            val feedbackFragment = FeedbackTextEntryFragment()
            feedbackFragment.arguments = args
            val manager = activity.supportFragmentManager
            val transaction = manager.beginTransaction()
            // The last two animations play when this entry is popped off the back stack.
            transaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
            transaction.replace(
                R.id.nav_host_fragment,
                feedbackFragment,
                "feedback_text_entry_fragment"
            )
            // Recording the transaction lets Back return to the screen that held this row.
            transaction.addToBackStack("feedback_text_entry_fragment")
            transaction.commit()
        }


    }
}
