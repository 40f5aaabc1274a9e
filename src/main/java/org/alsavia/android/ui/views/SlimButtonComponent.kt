package org.alsavia.android.ui.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.selletix.doppelganger.datasource.models.Inline

import org.alsavia.android.R
import org.alsavia.android.extensions.rgbaToHex
import org.alsavia.android.ui.utils.findAndFixPronunciations

/**
 * One-button banner built from an Inline model; only the first button entry is used.
 */
class SlimButtonComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, private val slimButton: Inline) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.slim_button, this, true)

        run {
            val button = layout.findViewById<TextView>(R.id.btn_title)

            // A null or empty buttons list leaves a null title, so the button shows no text.
            val buttonTitle = slimButton.buttons?.getOrNull(0)?.title


            button.text = buttonTitle

            // Screen readers get the corrected pronunciation text, not the raw label.
            button.contentDescription = findAndFixPronunciations(button.text.toString())

            //button title color
            if (!slimButton.light?.buttonTitleColor.isNullOrEmpty()) {
                button.setTextColor(slimButton.light?.buttonTitleColor.toString().rgbaToHex())
            }

            //button background color
            val backgroundColor: Int = slimButton.light?.backgroundColor?.rgbaToHex() ?: android.graphics.Color.TRANSPARENT
            button.setBackgroundColor(backgroundColor)

            button.setOnClickListener {
                // The URL is read at click time, so it reflects the model as it is when tapped; a
                // missing button or URL does nothing.
                val buttonLink = slimButton.buttons?.getOrNull(0)?.url ?: return@setOnClickListener
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(buttonLink))
                context.startActivity(intent)
            }
        }
    }
}
