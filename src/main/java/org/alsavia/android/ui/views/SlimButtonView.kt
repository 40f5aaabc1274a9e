/*
 * Builds a one-button banner from an Inline prompt. The init block inflates the layout and sets
 * the label, accessibility text and colours. A tap sends each given subscription's code through
 * sendOrDeleteOneSignalTag with true, saves the tap time in prefs and hides the banner. The
 * subscriptions list sets both the label text and whether the banner is shown at all.
 */
package org.alsavia.android.ui.views

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.selletix.doppelganger.datasource.models.Inline
import com.selletix.doppelganger.datasource.models.Subscription

import org.alsavia.android.R
import org.alsavia.android.extensions.rgbaToHex
import org.alsavia.android.ui.utils.findAndFixPronunciations
import org.alsavia.android.ui.utils.sendOrDeleteOneSignalTag

/**
 * Slim banner that offers the recommended push categories of an inline prompt. A tap subscribes to
 * all of them and stores the time under "<prefix>category_enabled" (epoch ms); with no category
 * to offer, nothing is shown.
 */
class SlimButtonView(
    context: Context,
    private val slimButton: Inline,
    private val subscriptions: List<Subscription>,
    private val preferencePrefix: String,
    private val prefs: SharedPreferences
) : FrameLayout(context) {
    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.slim_button, this, true)
        val button = layout.findViewById<TextView>(R.id.btn_title)

        // An empty list only hides the view; the setup below still runs, so the label and listener
        // are set anyway.
        if (subscriptions.isEmpty()) {
            visibility = GONE
        }

        // The first button's title wins over the prompt's own title.
        val buttonTitle = slimButton.buttons?.firstOrNull()?.title ?: slimButton.title
        // Example: title "Stay informed" with subscriptions News and Sport gives "Stay informed:
        // News, Sport". An empty title gives just "News, Sport", because empty parts are dropped
        // before joining.
        button.text = listOfNotNull(buttonTitle, subscriptions.joinToString(", ") { it.name })
            .filter { it.isNotEmpty() }
            .joinToString(": ")
        button.contentDescription = findAndFixPronunciations(button.text.toString())

        // The colour is applied only when present; otherwise the layout's text colour stays.
        if (!slimButton.light?.buttonTitleColor.isNullOrEmpty()) {
            button.setTextColor(slimButton.light?.buttonTitleColor.toString().rgbaToHex())
        }
        // With no light background colour, the button is transparent.
        val backgroundColor: Int =
            slimButton.light?.backgroundColor?.rgbaToHex() ?: android.graphics.Color.TRANSPARENT
        button.setBackgroundColor(backgroundColor)

        button.setOnClickListener {
            subscriptions.forEach { subscription ->
                sendOrDeleteOneSignalTag(prefs, subscription.code, true)
            }
            prefs.edit()
                .putLong(preferencePrefix + "category_enabled", System.currentTimeMillis())
                .apply()
            // Hiding after the tap keeps the banner from being tapped again.
            visibility = GONE
        }
    }
}
