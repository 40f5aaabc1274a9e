/*
 * Builds a launch prompt from a Launch model, with a title, a description, an optional data-driven
 * first button and a second button whose label always comes from a string resource. The
 * constructor inflates the layout and fills it once; a null model leaves the layout untouched.
 * Which of two button bars is used depends on the system font scale, and only the chosen bar is
 * made visible.
 */
package org.alsavia.android.ui.views

import android.content.Context
import android.provider.Settings
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.selletix.doppelganger.datasource.models.Launch
import org.alsavia.android.R
import org.alsavia.android.extensions.rgbaToHex
import org.alsavia.android.ui.utils.findAndFixPronunciations

class LaunchPrompt @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, launch: Launch?) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.launch_prompt, this, true)
        updateLaunchPrompt(launch)
    }

    private fun updateLaunchPrompt(launch: Launch?) {
        launch?.let {
            val title = it.title
            val titleTextSize = resources.getDimension(R.dimen.default_launch_prompt_title_text_size)
            // Each palette colour may be null, in which case the matching setTextColor or
            // setBackgroundColor call is skipped and the layout's value stays.
            val titleColor = it.light.titleColor?.rgbaToHex()

            val description = it.text
            val descriptionTextSize = resources.getDimension(R.dimen.default_inline_prompt_description_text_size)
            val descriptionColor = it.light.textColor?.rgbaToHex()

            // A title is taken only when the list holds exactly one button; with two or more, the
            // first button gets no title and is left as the layout defines it.
            val firstButtonTitle = if (it.buttons?.size == 1) {
                it.buttons?.get(0)?.title
            } else {
                null
            }
            val buttonsTextSize = resources.getDimension(R.dimen.default_launch_prompt_buttons_text_size)
            val buttonsTextColor = it.light.buttonTitleColor?.rgbaToHex()
            val buttonsBorderColor = it.light.buttonBorderColor?.rgbaToHex()
            val backgroundColor = it.light.backgroundColor?.rgbaToHex()

            // FONT_SCALE falls back to 1.0 when the setting is missing. A scale of 1.15 selects
            // the large bar, while 1.1 itself is not above the threshold and keeps the normal bar.
            val fontScale = Settings.System.getFloat(context.contentResolver, Settings.System.FONT_SCALE, 1.0f)

            var firstButton: AppCompatTextView
            var secondButton: AppCompatTextView

            // Larger system font sizes use the alternative button bar
            if (fontScale > 1.1f) {
                findViewById<LinearLayout>(R.id.buttonBar).visibility = View.GONE
                findViewById<LinearLayout>(R.id.buttonBarLarge).visibility = View.VISIBLE
                // The button variables point into whichever bar was made visible, so the code
                // below styles only that bar.
                firstButton = findViewById<AppCompatTextView>(R.id.launch_prompt_first_button_large)
                secondButton = findViewById<AppCompatTextView>(R.id.launch_prompt_second_button_large)
            } else {
                findViewById<LinearLayout>(R.id.buttonBar).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.buttonBarLarge).visibility = View.GONE
                firstButton = findViewById<AppCompatTextView>(R.id.launch_prompt_first_button)
                secondButton = findViewById<AppCompatTextView>(R.id.launch_prompt_second_button)
            }

            // Only here is the first button made visible; with any other count its visibility is
            // whatever the layout sets.
            if ((it.buttons?.size ?: 0) == 1) {
                firstButton.visibility = View.VISIBLE
                with(firstButton) {
                    text = firstButtonTitle
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonsTextSize)
                    contentDescription = findAndFixPronunciations(text.toString())
                    buttonsTextColor?.let { setTextColor(it) }
                }
            }

            // The second button is shown for every non-null model, and no URL or click handling is
            // set on it here.
            secondButton.visibility = View.VISIBLE
            with(secondButton) {
                text = context.getString(R.string.default_launch_prompt_button_text)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonsTextSize)
                contentDescription = findAndFixPronunciations(text.toString())
                buttonsTextColor?.let { setTextColor(it) }
            }

            with(findViewById<AppCompatTextView>(R.id.launch_prompt_title)) {
                text = title
                setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
                contentDescription = findAndFixPronunciations(text.toString())
            }
            titleColor?.let { findViewById<AppCompatTextView>(R.id.launch_prompt_title).setTextColor(it) }

            with(findViewById<AppCompatTextView>(R.id.launch_prompt_description)) {
                text = description
                setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize)
                contentDescription = findAndFixPronunciations(text.toString())
            }
            descriptionColor?.let { findViewById<AppCompatTextView>(R.id.launch_prompt_description).setTextColor(it) }

            // The palette's background colour goes on the root of the inflated layout.
            backgroundColor?.let { findViewById<LinearLayout>(R.id.launch_prompt).setBackgroundColor(it) }
        }
    }
}
