@file:JvmName("AudioServiceViewModelKt")

package org.alsavia.android.viewmodels

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

/**
 * Event ID for an error in a media stream due to a general network failure.
 *
 */
const val NETWORK_FAILURE = "org.scpr.android.audio.NETWORK_FAILURE"

/**
 * A immutable, empty playback state for use as a default value.
 *
 */
val EMPTY_PLAYBACK_STATE: PlaybackStateCompat = PlaybackStateCompat.Builder()
        .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
        .build()

/**
 * A immutable, empty Metadata state for use as a default value.
 *
 */
val NOTHING_PLAYING: MediaMetadataCompat = MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
        .build()
