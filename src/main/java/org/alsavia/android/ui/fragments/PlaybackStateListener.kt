package org.alsavia.android.ui.fragments

import android.support.v4.media.session.PlaybackStateCompat
import android.widget.FrameLayout
import android.widget.ImageButton
import com.selletix.doppelganger.core.Doppelganger
import org.alsavia.android.R
import org.alsavia.android.extensions.disableButtonSelectedState

class PlaybackStateListener(
    private val fragment: HomeGroupTabFragment
): (PlaybackStateCompat) -> Unit {
    /**
     * Playing and buffering both count as active, so the controls show selected while audio is
     * still loading.
     */
    override fun invoke(playbackStateCompat: PlaybackStateCompat) {
        fragment.requireView().findViewById<ImageButton>(R.id.home_play_pause_button).isSelected = when (playbackStateCompat.state) {
            PlaybackStateCompat.STATE_PLAYING,
            PlaybackStateCompat.STATE_BUFFERING -> {
                true
            }
            else -> {
                false
            }
        }
        fragment.requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).isSelected = when (playbackStateCompat.state) {
            PlaybackStateCompat.STATE_PLAYING,
            PlaybackStateCompat.STATE_BUFFERING -> {
                true
            }
            else -> {
                false
            }
        }
        // Runs after isSelected is set, since the accessibility branch below reads that selection.
        fragment.requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).disableButtonSelectedState()
        // Update accessibility status
        if (fragment.requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).isSelected) {
            // Only an explicit true selects "pause"; false or null falls back to "stop", because
            // without time shifting the stream cannot resume where it left off.
            if (Doppelganger.config.features_time_shifting == true) {
                // The tag mirrors the action a tap would take, alongside the spoken description.
                fragment.requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).tag = "pause"
                fragment.requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).contentDescription = "Pause livestream"
            } else {
                fragment.requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).tag = "stop"
                fragment.requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).contentDescription = "Stop livestream"
            }
        } else {
            fragment.requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).tag = "play"
            fragment.requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).contentDescription = "Play livestream"
        }
    }
}
