/*
 * Builds the media-session metadata that the ExoPlayer MediaSessionConnector shows for the current
 * playback, choosing a builder from the stream type held in StreamMetadata. Live metadata looks up
 * the event now airing on the selected stream, or, with time shifting enabled, the event at the
 * listener's shifted position, using the player timeline and the playback position from
 * AudioServiceViewModel. On-demand metadata looks up the episode and program by the ids in
 * StreamMetadata. Lookups go through DoppelgangerRepository with the base URL from shared
 * preferences. Live artwork URLs are used only after a background HTTP check, whose response codes
 * are kept in two public fields between calls.
 */
package org.alsavia.android.audio

import android.app.Application
import android.content.Context
import android.graphics.BitmapFactory
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DURATION
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.models.Occurrency
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.R
import org.alsavia.android.ui.utils.GlobalConstants
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.utils.InjectorUtils
import org.alsavia.android.utils.StreamEventsUtil
import org.alsavia.android.viewmodels.AudioServiceViewModel

/**
 * Plugged into MediaSessionConnector as its metadata provider, so getMetadata runs whenever the
 * connector refreshes metadata, and each call rebuilds the metadata from scratch.
 */
@InternalSerializationApi
class StreamMetadataProvider(application: Application) : MediaSessionConnector.MediaMetadataProvider {
    private val app = application
    /**
     * Gives access to the playback position that the time-shifted live lookup adds to the window
     * start.
     */
    private val audioServiceViewModel: AudioServiceViewModel = InjectorUtils.provideMusicServiceConnection(app)
    /**
     * Starts at -1 before any check has finished. Only the coroutine in liveStreamMetadata writes
     * these two codes, and any value other than 200 makes live metadata fall back to the
     * placeholder bitmap.
     */
    var thumbnailUrlConnectionCode = -1
    var coverUrlConnectionCode = -1

    /**
     * overrides [MediaMetadataProvider]
     * library method to return
     * [MediaMetadataCompat] to
     * get current metadata by stream type
     *
     * @param player: [Player]
     * @return [MediaMetadataCompat] object
     */
    override fun getMetadata(player: Player): MediaMetadataCompat {
        // The type is read fresh on every call, so switching StreamMetadata.type before the next
        // refresh changes which builder runs, and an unlisted type yields NONE metadata.
        return when (StreamMetadata.type) {
            StreamType.LIVE_STREAM -> liveStreamMetadata(player)
            StreamType.ON_DEMAND -> onDemandMetadata(player)
            StreamType.AD_STREAM -> adMetadata(player)
            else -> emptyMetadata()
        }
    }

    /**
     * prepares a [MediaMetadataCompat]
     * object for ad streams
     *
     * @param player: [Player]
     * @return [MediaMetadataCompat] object
     */
    private fun adMetadata(player: Player): MediaMetadataCompat {
        // Ad metadata carries only the stream type key, with no title, duration or artwork.
        val metadataBuilder = MediaMetadataCompat.Builder()
        metadataBuilder.putString(
            MetadataKey.STREAM_TYPE,
            StreamType.AD_STREAM.name
        )
        return metadataBuilder.build()
    }

    /**
     * prepares a [MediaMetadataCompat]
     * object for Live Streams, including
     * the stream type and the current event
     *
     * @param player: [Player]
     * @return [MediaMetadataCompat] object
     */
    private fun liveStreamMetadata(player: Player): MediaMetadataCompat {
        // The same preferences file supplies the base URL, the Android Auto flag and the selected
        // stream id.
        val sharedPreferences = app.getSharedPreferences(
            app.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE)

        val baseUrl = sharedPreferences.getBaseUrl()
        var currentEvent: Occurrency? = null

        // With time shifting, the event is matched to the position being heard rather than to the
        // current time; an empty timeline leaves currentEvent null and the fallback title is used.
        if (Doppelganger.config.features_time_shifting == true) {
            if (!player.currentTimeline.isEmpty()) {
                val timeLineWindow = Timeline.Window()
                val timeLine: Timeline = player.currentTimeline
                val currentWindowIndex: Int = player.currentMediaItemIndex
                timeLine.getWindow(currentWindowIndex, timeLineWindow)

                // The window start is the live edge minus the window length, e.g.
                // currentUnixTimeMs 10,000,000 and durationMs 600,000 give a start of 9,400,000.
                val currentWindowStartMs = timeLineWindow.currentUnixTimeMs - timeLineWindow.durationMs
                // A position of 120,000 ms then gives (9,400,000 + 120,000) / 1000 = 9,520
                // seconds, while a position of 0 is treated as the live edge and uses
                // currentUnixTimeMs / 1000.
                val playbackPositionInSeconds = if (audioServiceViewModel.playbackPosition.value != 0L) {
                    (currentWindowStartMs + audioServiceViewModel.playbackPosition.value!!) / 1000
                } else { timeLineWindow.currentUnixTimeMs / 1000 }

                // The stream is looked up by StreamMetadata.streamId; when no stream is found, the
                // first entry of the full stream list is passed instead.
                val stream = baseUrl?.let { DoppelgangerRepository.streams.getStreamById(StreamMetadata.streamId, it) }
                currentEvent = StreamEventsUtil.getCurrentEvent(
                    playbackPositionInSeconds,
                    stream?: baseUrl?.let { DoppelgangerRepository.streams.getAllStreams(it, false)?.first() }
                )
            }
        } else {
            // Without time shifting, the same lookup with the same fallback is used, and the
            // stream itself supplies its current event.
            val stream = baseUrl?.let { DoppelgangerRepository.streams.getStreamById(StreamMetadata.streamId, it) }
                ?: baseUrl?.let { DoppelgangerRepository.streams.getAllStreams(it, false)?.first() }
            currentEvent = stream?.getCurrentEvent()
        }

        // The subtitle stream comes from a separate preference key, chosen by whether playback
        // started from Android Auto, so it can differ from StreamMetadata.streamId.
        val selectedLiveStreamId = if (sharedPreferences.getBoolean(GlobalConstants.IS_FROM_ANDROID_AUTO, false)) {
            sharedPreferences.getString(GlobalConstants.ANDROID_AUTO_LIVE_STREAM_ID, "")
        } else {
            sharedPreferences.getString(GlobalConstants.SELECTED_STREAM, "")
        }

        // A missing id or base URL leaves selectedLiveStream null, and the subtitle and artist
        // then use the live fallback title.
        val selectedLiveStream = if (selectedLiveStreamId != null && baseUrl != null) {
            DoppelgangerRepository.streams.getStreamById(selectedLiveStreamId, baseUrl)
        } else { null }

        val metadataBuilder = MediaMetadataCompat.Builder()

        // state constants
        metadataBuilder.putString(
            MetadataKey.STREAM_TYPE,
            StreamType.LIVE_STREAM.name
        )
        metadataBuilder.putString(
            MetadataKey.STREAM_ID,
            StreamMetadata.streamId
        )

        // stream metadata
        metadataBuilder.putLong(
            METADATA_KEY_DURATION,
            C.TIME_UNSET
        )
        // Live duration was set to C.TIME_UNSET just above because a live stream has no fixed
        // length; the title comes from the event, not the stream.
        metadataBuilder.putString(
            METADATA_KEY_TITLE,
            currentEvent?.title ?: Fallbacks.LIVE_STREAM_TITLE
        )
        metadataBuilder.putString(
            METADATA_KEY_DISPLAY_TITLE,
            currentEvent?.title ?: Fallbacks.LIVE_STREAM_TITLE
        )

        // Subtitle and artist both carry the name of the selected live stream.
        metadataBuilder.putString(
            METADATA_KEY_DISPLAY_SUBTITLE,
            selectedLiveStream?.name ?: Fallbacks.LIVE_STREAM_TITLE
        )
        metadataBuilder.putString(
            METADATA_KEY_ARTIST,
            selectedLiveStream?.name ?: Fallbacks.LIVE_STREAM_TITLE
        )

        // checks the artwork URLs in the background; the response codes are used by later metadata requests
        CoroutineScope(Dispatchers.IO).launch {
            // Both checks share one try block, so if the thumbnail URL is null or its request
            // fails, the cover is not checked either, and both fields keep their earlier values.
            try {
                val thumbnailUrlLink = URL(currentEvent?.program?.thumbnailUrl)
                val thumbnailUrlConnection: HttpURLConnection =
                    withContext(Dispatchers.IO) { thumbnailUrlLink.openConnection() } as HttpURLConnection
                thumbnailUrlConnection.requestMethod = "GET"
                withContext(Dispatchers.IO) { thumbnailUrlConnection.connect() }
                // Only the HTTP status is kept, and the response body is not read.
                thumbnailUrlConnectionCode = thumbnailUrlConnection.responseCode
                val coverUrlLink = URL(currentEvent?.program?.coverUrl)
                val coverUrlConnection: HttpURLConnection =
                    withContext(Dispatchers.IO) { coverUrlLink.openConnection() } as HttpURLConnection
                coverUrlConnection.requestMethod = "GET"
                withContext(Dispatchers.IO) { coverUrlConnection.connect() }
                coverUrlConnectionCode = coverUrlConnection.responseCode
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        // Only an exact 200 uses the event thumbnail URL; otherwise the placeholder drawable is
        // decoded from resources and embedded as a bitmap on this call.
        if (thumbnailUrlConnectionCode == 200) {
            metadataBuilder.putString(
                METADATA_KEY_DISPLAY_ICON_URI,
                currentEvent?.program?.thumbnailUrl
            )
        } else {
            metadataBuilder.putBitmap(
                METADATA_KEY_DISPLAY_ICON,
                BitmapFactory.decodeResource(app.resources, R.drawable.colored_placeholder)
            )
        }

        // The cover art follows the same rule using its own status code.
        if (coverUrlConnectionCode == 200) {
            metadataBuilder.putString(
                METADATA_KEY_ALBUM_ART_URI,
                currentEvent?.program?.coverUrl
            )
        } else {
            metadataBuilder.putBitmap(
                METADATA_KEY_ALBUM_ART,
                BitmapFactory.decodeResource(app.resources, R.drawable.colored_placeholder)
            )
        }

        return metadataBuilder.build()
    }

    /**
     * prepares a [MediaMetadataCompat]
     * object for On-Demand streams
     *
     * @param player: [Player]
     * @return [MediaMetadataCompat] object
     */
    private fun onDemandMetadata(player: Player): MediaMetadataCompat {
        // Uses the same preferences file as live metadata, read here only for the base URL.
        val sharedPreferences = app.getSharedPreferences(
            app.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE
        )

        val baseUrl = sharedPreferences.getBaseUrl()

        val episodeId = StreamMetadata.episodeId
        val programId = StreamMetadata.programId

        // Both ids must be present before either the episode or the program is fetched, and a null
        // base URL also leaves both null.
        val episode = if (episodeId != null && programId != null) {
            baseUrl?.let { DoppelgangerRepository.episodes.getEpisodeById(programId,
                episodeId, it
            ) }
        } else {
            null
        }
        val program = if (episodeId != null && programId != null) {
            baseUrl?.let { DoppelgangerRepository.programs.getProgramById(programId, it) }
        } else {
            null
        }

        val metadataBuilder = MediaMetadataCompat.Builder()

        // state constants
        metadataBuilder.putString(
            MetadataKey.STREAM_TYPE,
            StreamType.ON_DEMAND.name
        )
        // The episode and program ids are stored beside the stream type so that readers of the
        // metadata can identify the item.
        metadataBuilder.putString(
            MetadataKey.EPISODE_ID,
            episodeId
        )
        metadataBuilder.putString(
            MetadataKey.PROGRAM_ID,
            programId
        )

        // stream metadata
        metadataBuilder.putLong(
            METADATA_KEY_DURATION,
            episode?.getDurationMillis() ?: 0
        )
        // Duration was set just above to the episode's length in milliseconds, or 0 when no
        // episode was found, and the title falls back the same way.
        metadataBuilder.putString(
            METADATA_KEY_TITLE,
            episode?.title ?: Fallbacks.ON_DEMAND_TITLE
        )
        metadataBuilder.putString(
            METADATA_KEY_DISPLAY_TITLE,
            episode?.title ?: Fallbacks.ON_DEMAND_TITLE
        )

        // Subtitle and artist both carry the program title, since an episode is shown under its
        // program.
        metadataBuilder.putString(
            METADATA_KEY_DISPLAY_SUBTITLE,
            program?.title ?: Fallbacks.ON_DEMAND_TITLE
        )
        metadataBuilder.putString(
            METADATA_KEY_ARTIST,
            program?.title ?: Fallbacks.ON_DEMAND_TITLE
        )
        // On-demand artwork URLs are taken from the program directly, without the HTTP check or
        // placeholder used for live streams.
        metadataBuilder.putString(
            METADATA_KEY_DISPLAY_ICON_URI,
            program?.thumbnailUrl
        )
        metadataBuilder.putString(
            METADATA_KEY_ALBUM_ART_URI,
            program?.coverUrl)

        return metadataBuilder.build()
    }

    /**
     * returns metadata carrying only
     * the NONE stream type
     *
     * @return [MediaMetadataCompat] object
     */
    private fun emptyMetadata(): MediaMetadataCompat {
        // Used for any type not handled above, so readers still find a stream type key, with the
        // value NONE.
        val metadataBuilder = MediaMetadataCompat.Builder()
        metadataBuilder.putString(
            MetadataKey.STREAM_TYPE,
            StreamType.NONE.name
        )
        return metadataBuilder.build()
    }
}
