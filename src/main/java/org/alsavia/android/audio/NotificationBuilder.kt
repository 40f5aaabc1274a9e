/*
 * Builds the media-style now-playing notification from the session's current metadata and playback
 * state. buildNotification creates the channel on first use, adds a single pause, stop or play
 * action chosen by playback state, StreamMetadata.type and the time-shifting flag, loads the
 * artwork on IO, and returns the notification for AudioService to post under
 * NOW_PLAYING_NOTIFICATION. The action intents are media-button PendingIntents made once at
 * construction, so pressing them reaches the session as media-button events.
 */
package org.alsavia.android.audio

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver

import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.squareup.picasso.Picasso

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.alsavia.android.R
import org.alsavia.android.ui.utils.getBaseUrl

private const val MODE_READ_ONLY = "r"
const val NOW_PLAYING_CHANNEL = "org.alsavia.android.audio.NOW_PLAYING"
/**
 * One fixed id, so each post replaces the previous now-playing notification and startForeground
 * uses the same one.
 */
const val NOW_PLAYING_NOTIFICATION = 2023

class NotificationBuilder(val context: Context) {
    private lateinit var prefs: SharedPreferences
    private val platformNotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Action intents are fixed when the builder is created; buildNotification only chooses which
     * one to add.
     */
    private val playAction = NotificationCompat.Action(
        R.drawable.ic_play_arrow,
        context.getString(R.string.notification_play),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY)
    )
    private val pauseAction = NotificationCompat.Action(
        R.drawable.ic_pause,
        context.getString(R.string.notification_pause),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PAUSE)
    )
    private val stopAction = NotificationCompat.Action(
        R.drawable.ic_stop,
        context.getString(R.string.notification_stop),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PAUSE)
    )
    private val jumpBackwardAction = NotificationCompat.Action(
        R.drawable.ic_replay_30,
        context.getString(R.string.notification_skip_back),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_REWIND)
    )
    private val jumpForwardAction = NotificationCompat.Action(
        R.drawable.ic_forward_30,
        context.getString(R.string.notification_skip_forward),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_FAST_FORWARD)
    )
    /**
     * Sends ACTION_STOP and serves as both the cancel button and the delete intent, so dismissing
     * the notification sends a stop to the session.
     */
    private val stopPendingIntent: PendingIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP)

    @SuppressLint("RestrictedApi")
    suspend fun buildNotification(sessionToken: MediaSessionCompat.Token): Notification {
        // Checked on every build; created only when the platform has no channel with this id.
        if (shouldCreateNowPlayingChannel()) {
            createNowPlayingChannel()
        }

        val controller = MediaControllerCompat(context, sessionToken)
        // controller.metadata must be non-null; AudioService only calls this after checking that.
        val mediaDescription = controller.metadata.description
        val mediaState = controller.playbackState
        val builder = NotificationCompat.Builder(context, NOW_PLAYING_CHANNEL)
        // Read on every build so the base URL reflects the latest saved value.
        prefs = context.getSharedPreferences(context.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE)

        val mediaStyle = androidx.media.app.NotificationCompat.MediaStyle()
            .setCancelButtonIntent(stopPendingIntent)
            .setMediaSession(sessionToken)
            .setShowCancelButton(true)

        // Only one action is ever added, so compact-view index 0 is always that action. Playing or
        // buffering picks pause or stop; otherwise play shows whenever ACTION_PLAY is enabled, or
        // when ACTION_PLAY_PAUSE is enabled and the state is PAUSED, since && binds before ||.
        when {
            mediaState.state == PlaybackStateCompat.STATE_BUFFERING || mediaState.state == PlaybackStateCompat.STATE_PLAYING -> {
                // Show pause for on-demand streams and time-shifted live streams, stop for other live streams
                when (StreamMetadata.type.toString()) {
                    // Types are compared by name; AD_STREAM or NONE add no action in playing
                    // states.
                    StreamType.ON_DEMAND.toString() -> {
                        builder.addAction(pauseAction)
                        mediaStyle.setShowActionsInCompactView(0)
                    }
                    StreamType.LIVE_STREAM.toString() -> {
                        getBaseUrl(prefs)?.let { DoppelgangerRepository.streams.getStreamById(StreamMetadata.streamId, it) }

                        // Live streams get pause when time shifting is on and stop when it is off
                        // or unset.
                        when (Doppelganger.config.features_time_shifting) {
                            true -> builder.addAction(pauseAction)
                            else -> builder.addAction(stopAction)
                        }

                        mediaStyle.setShowActionsInCompactView(0)
                    }
                }
            }
            (mediaState.actions and PlaybackStateCompat.ACTION_PLAY) != 0L || (mediaState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE) != 0L && mediaState.state == PlaybackStateCompat.STATE_PAUSED -> {
                // Show our play action
                builder.addAction(playAction)
                mediaStyle.setShowActionsInCompactView(0)
            }
        }

        // Artwork is downloaded before the notification is built, so this call suspends until it
        // loads or fails; no icon URI means no large icon.
        val largeIcon: Bitmap? = mediaDescription.iconUri?.let { uri -> resolveUriAsBitmap(uri) }

        // Silent and alert-once, so rebuilding on every state change makes no sound; public
        // visibility shows the controls on the lock screen.
        return builder.setContentIntent(controller.sessionActivity)
            .setContentText(mediaDescription.subtitle)
            .setContentTitle(mediaDescription.title)
            .setDeleteIntent(stopPendingIntent)
            .setLargeIcon(largeIcon)
            .setOnlyAlertOnce(true)
            .setSmallIcon(R.drawable.ic_notification_radio)
            .setStyle(mediaStyle)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSilent(true)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
            .setNumber(0)
            .build()
    }

    private fun shouldCreateNowPlayingChannel(): Boolean {
        return !nowPlayingChannelExists()
    }

    private fun nowPlayingChannelExists(): Boolean {
        return platformNotificationManager.getNotificationChannel(NOW_PLAYING_CHANNEL) != null
    }

    /**
     * High-importance channel with badges turned off.
     */
    private fun createNowPlayingChannel() {
        val channel = NotificationChannel(
            NOW_PLAYING_CHANNEL,
            context.getString(R.string.notification_channel),
            NotificationManager.IMPORTANCE_HIGH
        )

        channel.description = context.getString(R.string.notification_channel_description)
        channel.setShowBadge(false)

        platformNotificationManager.createNotificationChannel(channel)
    }

    /**
     * Loads the image at the given Uri on the IO dispatcher.
     *
     * @param uri the Uri we want to retrieve as a Bitmap
     * @return the Bitmap we retrieve with Picasso or a placeholder if we can't
     */
    private suspend fun resolveUriAsBitmap(uri: Uri): Bitmap {
        // Picasso's blocking get() must not run on the main thread; any exception, including a
        // failed download, falls back to decoding the placeholder drawable.
        return withContext(Dispatchers.IO) {
            // Block on downloading artwork
            try {
                Picasso.get().load(uri).error(R.drawable.colored_placeholder).get()
            } catch (exception: Exception) {
                BitmapFactory.decodeResource(context.resources, R.drawable.colored_placeholder)
            }
        }
    }
}
