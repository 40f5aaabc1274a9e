package org.alsavia.android.ui.fragments

import com.selletix.doppelganger.core.Doppelganger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.R
import org.alsavia.android.audio.StreamType

/**
 * Brings a player's play/pause button in line with the playback state: its selection and the
 * action a screen reader announces for it (pause, or stop for a live stream that cannot be
 * resumed, while playing; play otherwise).
 */
@InternalSerializationApi
suspend fun syncPlaybackState(fragment: BasePlayerFragment) = withContext(Dispatchers.Main) {
    // With no view, or with no play/pause button, there is nothing to update.
    if (fragment.view == null) return@withContext
    val button = fragment.playPauseButton ?: return@withContext
    val audioServiceViewModel = fragment.audioServiceViewModel
    val isPlaying = audioServiceViewModel.isPlaying
    button.isSelected = isPlaying
    button.contentDescription = fragment.getString(
        when {
            !isPlaying -> R.string.notification_play
            // A missing time-shifting flag counts as off, so such a live stream offers stop
            // instead of pause.
            audioServiceViewModel.streamType == StreamType.LIVE_STREAM &&
                    Doppelganger.config.features_time_shifting != true -> R.string.notification_stop
            else -> R.string.notification_pause
        }
    )
}
