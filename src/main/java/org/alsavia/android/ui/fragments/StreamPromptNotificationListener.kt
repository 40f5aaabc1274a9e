package org.alsavia.android.ui.fragments

import android.support.v4.media.MediaMetadataCompat
import android.widget.FrameLayout
import android.widget.ImageButton
import org.alsavia.android.R
import org.alsavia.android.audio.StreamType
import org.alsavia.android.extensions.disableButtonSelectedState

/**
 * Clears the home play/pause and stream prompt selection when a notification click arrives while
 * on-demand audio is loaded, so the livestream controls stop showing as playing.
 */
class StreamPromptNotificationListener(
    private val compat: MediaMetadataCompat,
    private val fragment: HomeGroupTabFragment
): (Boolean) -> Unit {
    override fun invoke(isNotificationClicked: Boolean) {
        if(isNotificationClicked) {
            val streamType = compat.getString("kpcc.media.metadata.streamType")
            // A missing stream type maps to NONE; an unrecognised name makes valueOf throw
            // IllegalArgumentException.
            val currentStreamType = if (streamType != null) StreamType.valueOf(streamType) else
                StreamType.NONE
            if (currentStreamType == StreamType.ON_DEMAND){
                fragment.requireView().findViewById<ImageButton>(R.id.home_play_pause_button).isSelected = false
                fragment.requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).isSelected = false
                fragment.requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).disableButtonSelectedState()

                // Drops every playback observer tied to the view lifecycle, so later state changes
                // no longer reselect the livestream buttons.
                fragment.audioServiceViewModel.playbackState.removeObservers(fragment.viewLifecycleOwner)
            }
        }
    }
}
