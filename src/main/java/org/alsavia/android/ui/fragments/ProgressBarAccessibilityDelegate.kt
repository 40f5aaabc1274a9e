package org.alsavia.android.ui.fragments

import android.view.View
import android.widget.SeekBar
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Before Android R a seek bar announces its progress as a percentage. This delegate speaks the
 * elapsed and remaining time instead and drops the range that the percentage is read from.
 */
class ProgressBarAccessibilityDelegate(
    private val seekBar: SeekBar,
    private val currentPositionDescription: String,
    private val remainingTimeDescription: String
) : AccessibilityDelegateCompat() {

    /**
     * The descriptions are fixed when the delegate is built. New times need a new delegate.
     */
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // For example, "2:10 elapsed" and "3:50 left" are read as "2:10 elapsed, 3:50 left".
        info.contentDescription = "$currentPositionDescription, $remainingTimeDescription"
        // Without range info there is no value to read as a percentage.
        info.rangeInfo = null
        // The enabled state is taken from the seek bar, not from the host.
        info.isEnabled = seekBar.isEnabled
    }
}
