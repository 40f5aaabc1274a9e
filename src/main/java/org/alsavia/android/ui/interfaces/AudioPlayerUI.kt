/*
 * Lists the views a player screen must expose, with default toggles over them. Shared player code
 * can show, hide or enable the time-shift buttons, the progress bar and the return-to-live view
 * without knowing the layout. playPauseButton and the six views with null getters are optional, so
 * callers must handle their absence.
 */
package org.alsavia.android.ui.interfaces

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

/**
 * The views a player screen hands to BasePlayerFragment, and the toggles that act on them. Views
 * only one player has default to null.
 */
interface AudioPlayerUI {
    val programTitleView: TextView
    val playerContainerView: ConstraintLayout
    val progressBarView: SeekBar
    val backwardButton: ImageView
    val forwardButton: ImageView
    /**
     * Nullable: syncPlaybackState returns without doing anything when a screen has no such button.
     */
    val playPauseButton: ImageButton?
    val shareButton: ImageView

    val currentTimeView: TextView? get() = null
    val remainingTimeView: TextView? get() = null
    val returnToLiveView: TextView? get() = null
    val adsContainerView: ConstraintLayout? get() = null
    val playerPager: ViewPager? get() = null
    val playerProgramCoverView: AppCompatImageView? get() = null

    /**
     * Acts on both time-shift buttons together. hideTimeShiftButtons uses GONE, so hidden buttons
     * give up their layout space.
     */
    fun showTimeShiftButtons() {
        backwardButton.visibility = View.VISIBLE
        forwardButton.visibility = View.VISIBLE
    }

    fun hideTimeShiftButtons() {
        backwardButton.visibility = View.GONE
        forwardButton.visibility = View.GONE
    }

    /**
     * Changes only the enabled state: the buttons keep their visibility but stop reacting to taps.
     */
    fun disableTimeShiftButtons() {
        backwardButton.isEnabled = false
        forwardButton.isEnabled = false
    }

    fun enableProgressBarView() {
        progressBarView.isEnabled = true
    }

    fun disableProgressBarView() {
        progressBarView.isEnabled = false
    }

    /**
     * Uses ?. so on screens without a return-to-live view this toggle and disableReturnToLiveView
     * do nothing.
     */
    fun enableReturnToLiveView() {
        returnToLiveView?.isEnabled = true
    }

    fun disableReturnToLiveView() {
        returnToLiveView?.isEnabled = false
    }
}
