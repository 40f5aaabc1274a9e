/*
 * Builds a prompt card from an Inline model, with a title, a description and one or two buttons
 * whose clicks open the button's URL in a viewing activity. The constructor inflates the
 * two-button layout into this view and fills it once from the model; nothing here lets it be
 * refilled later. When the model has exactly one button, the container takes the single-button
 * constraints with an animated bounds change. Colours come from the model's light palette and
 * replace the layout's colours only when present, while text sizes always come from dimension
 * resources.
 */
package org.alsavia.android.ui.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.drawable.DrawableCompat
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import com.selletix.doppelganger.datasource.models.Inline
import org.alsavia.android.R
import org.alsavia.android.extensions.rgbaToHex
import org.alsavia.android.ui.utils.findAndFixPronunciations

/**
 * Every generated constructor overload still takes the inline model, since only the attribute and
 * style parameters have defaults; a null model leaves the inflated layout as it is.
 */
class InlinePrompt @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, inline: Inline?) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Layout used when there is only one button; the second button is hidden
    private val singleButtonConstraintSet by lazy {
        // Built lazily, so the single-button layout is cloned only the first time a one-button
        // prompt is shown.
        ConstraintSet().also {
            it.clone(context, R.layout.inline_single_button_prompt)
            listOf(
                R.id.inline_prompt_second_button
            ).forEach { id ->
                it.setVisibility(id, View.GONE)
            }
        }
    }

    /**
     * Used for the single-button switch: a 250 ms bounds change whose anticipate-overshoot easing
     * pulls back slightly before moving and overshoots before settling.
     */
    private val transition = ChangeBounds().also {
        it.setInterpolator(AnticipateOvershootInterpolator(1.0f))
        it.setDuration(250)
    }

    init {
        // Attaching to this view is what lets the later findViewById calls on this view reach the
        // title, description, buttons and container.
        LayoutInflater.from(context).inflate(R.layout.inline_two_buttons_prompt, this, true)

        updateInlinePrompt(inline)
    }

    private fun updateInlinePrompt(inline: Inline?) {

        inline?.let { prompt ->
            val title = prompt.title
            // getDimension returns pixels, which is why every setTextSize call below passes
            // COMPLEX_UNIT_PX instead of treating the value as sp.
            val titleTextSize = resources.getDimension(R.dimen.default_inline_prompt_title_text_size)
            val titleColor = prompt.light?.titleColor?.rgbaToHex()

            val description = prompt.text
            val descriptionTextSize = resources.getDimension(R.dimen.default_inline_prompt_description_text_size)
            val descriptionColor = prompt.light?.textColor?.rgbaToHex()

            // An empty or null button list gives a null title.
            val firstButtonTitle = prompt.buttons?.getOrNull(0)?.title
            val buttonsTextSize = resources.getDimension(R.dimen.default_inline_prompt_buttons_text_size)
            val buttonsTextColor = prompt.light?.buttonTitleColor?.rgbaToHex()
            val buttonsBorderColor = prompt.light?.buttonBorderColor?.rgbaToHex()
            val backgroundColor = prompt.light?.backgroundColor?.rgbaToHex()

            // One wrapped drawable is tinted with the border colour and set as the background of
            // both buttons, so the two share a single instance and its tint.
            val buttonBackground = AppCompatResources.getDrawable(context, R.drawable.inline_prompt_button)?.let { DrawableCompat.wrap(it) }
            if (buttonBackground != null && buttonsBorderColor != null) {
                DrawableCompat.setTint(buttonBackground, buttonsBorderColor)
            }

            // Exactly one button switches to the single-button constraints; a null or empty list
            // skips both branches.
            if (prompt.buttons?.size == 1) {
                // The delayed transition must begin before the constraints are applied so that the
                // bounds change is captured and animated.
                TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.inline_prompt_container), transition)
                singleButtonConstraintSet.applyTo(findViewById<ConstraintLayout>(R.id.inline_prompt_container))
            } else if ((prompt.buttons?.size ?: 0) > 1) {
                // Only the first two entries are used; any further buttons are ignored.
                val secondButtonTitle = prompt.buttons!![1].title
                val secondButton: AppCompatButton = findViewById(R.id.inline_prompt_second_button)
                with(secondButton) {
                    text = secondButtonTitle
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonsTextSize)
                    contentDescription = findAndFixPronunciations(text.toString())
                    buttonsTextColor?.let { setTextColor(it) }
                    background = buttonBackground
                    // The listener reads the model's list at click time; a null or empty URL makes
                    // the click do nothing, otherwise the URL is opened with ACTION_VIEW.
                    setOnClickListener {
                        prompt.buttons?.get(1)?.let { button ->
                            button.url?.let {
                                if (it.isNotEmpty()) {
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                                    context.startActivity(intent)
                                }
                            }
                        }
                    }
                }
            }
            // The first button is filled even when the list is null or empty, in which case its
            // title is null and the button shows empty text.
            val firstButton: AppCompatButton = findViewById(R.id.inline_prompt_first_button)
            with(firstButton) {
                text = firstButtonTitle
                setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonsTextSize)
                contentDescription = findAndFixPronunciations(text.toString())
                buttonsTextColor?.let { setTextColor(it) }
                background = buttonBackground
                setOnClickListener {
                    prompt.buttons?.getOrNull(0)?.let { button ->
                        button.url?.let {
                            if (it.isNotEmpty()) {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                                context.startActivity(intent)
                            }
                        }
                    }
                }
            }

            with(findViewById<AppCompatTextView>(R.id.inline_prompt_title)) {
                // Only center, left and right change the gravity, mapped to CENTER, START and END
                // so left and right follow layout direction; any other value, or null, keeps the
                // layout's gravity. The description below uses the same mapping.
                prompt.textAlignment?.let { textAlignment ->
                    when (textAlignment) {
                        "center" -> { gravity = Gravity.CENTER }
                        "left" -> { gravity = Gravity.START }
                        "right" -> { gravity = Gravity.END }
                    }
                }
                text = title
                setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
                contentDescription = findAndFixPronunciations(text.toString())
            }
            // Colours are applied only when the palette supplies them; otherwise the layout's text
            // colour stays.
            titleColor?.let { findViewById<AppCompatTextView>(R.id.inline_prompt_title).setTextColor(it) }

            with(findViewById<AppCompatTextView>(R.id.inline_prompt_description)) {
                prompt.textAlignment?.let { textAlignment ->
                    when (textAlignment) {
                        "center" -> { gravity = Gravity.CENTER }
                        "left" -> { gravity = Gravity.START }
                        "right" -> { gravity = Gravity.END }
                    }
                }
                text = description
                setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize)
                contentDescription = findAndFixPronunciations(text.toString())
            }
            descriptionColor?.let { findViewById<AppCompatTextView>(R.id.inline_prompt_description).setTextColor(it) }

            // The background colour goes on the inner container, the same view the single-button
            // constraints are applied to.
            backgroundColor?.let { findViewById<ConstraintLayout>(R.id.inline_prompt_container).setBackgroundColor(it) }
        }
    }
}
