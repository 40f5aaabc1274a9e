/*
 * Builds a labelled settings row whose switch state is stored in private SharedPreferences under
 * preferenceKey. Toggling hands the prefs, key and new state to sendOrDeleteOneSignalTag. The
 * text, background, thumb and track colors come only from fixed resources; attrs reaches only the
 * superclass. The thumb and track tints are ColorStateLists keyed on checked and enabled state.
 */
package org.alsavia.android.ui.views

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.R
import org.alsavia.android.ui.utils.sendOrDeleteOneSignalTag

@InternalSerializationApi
class SwitchComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    label: String,
    preferenceKey: String
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Declared above init, so Kotlin initializes it first and init can read it.
     */
    private val sharedPrefs: SharedPreferences = context.getSharedPreferences(
        this.resources.getText(R.string.shared_preferences_file_key).toString(), Context.MODE_PRIVATE)

    init {
        LayoutInflater.from(context).inflate(R.layout.switch_component, this, true)
        val textSize = resources.getDimension(R.dimen.default_switch_component_title_text_size)
        val textColor = resources.getColor(R.color.default_switch_title_text_color, null)
        val backgroundColor = resources.getColor(R.color.default_switch_background, null)
        val offColor = resources.getColor(R.color.default_switch_thumb_off_color, null)
        val onColor = resources.getColor(R.color.default_switch_thumb_on_color, null)
        val trackOffColor = resources.getColor(R.color.default_switch_track_off_color, null)
        val trackOnColor = resources.getColor(R.color.default_switch_track_on_color, null)
        // A ColorStateList picks the first state set the view matches. A checked switch gets the
        // on color. An enabled, unchecked one gets the off color. The empty set matches anything
        // left, such as a disabled switch. If enabled came first, a checked and enabled switch
        // would show the off color.
        val thumbStates = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf()
        )
        val thumbColors = intArrayOf(
            onColor,
            offColor,
            offColor
        )
        val switchThumbTint = ColorStateList(thumbStates, thumbColors)
        val trackStates = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf()
        )
        val trackColors = intArrayOf(
            trackOnColor,
            trackOffColor,
            trackOffColor
        )
        val switchTrack = ColorStateList(trackStates, trackColors)
        findViewById<AppCompatTextView>(R.id.switch_component_title).apply {
            // setWidth takes pixels, so this width does not scale with screen density.
            width = 800
            text = label
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setTextColor(textColor)
        }
        this.setBackgroundColor(backgroundColor)
        findViewById<SwitchCompat>(R.id.switch_component_switch).apply {
            contentDescription = label
            thumbTintList = switchThumbTint
            trackTintList = switchTrack
            // A missing key reads as false. This is set before the listener is attached, so
            // loading the saved state does not call sendOrDeleteOneSignalTag.
            isChecked = sharedPrefs.getBoolean(preferenceKey, false)
            setOnCheckedChangeListener {_, isChecked ->
                sendOrDeleteOneSignalTag(sharedPrefs, preferenceKey, isChecked)
            }
        }
    }
}
