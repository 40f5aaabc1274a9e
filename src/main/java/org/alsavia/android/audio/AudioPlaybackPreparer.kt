/*
 * Turns media-session prepare requests and custom controller commands into ExoPlayer playlists for
 * live streams, ads and on-demand episodes. Android Auto requests enter through
 * onPrepareFromMediaId and onPrepareFromSearch, pass an ad check in prepareAndroidAutoLiveStream,
 * and end either in AudioServiceViewModel.playAd or in an HLS live source. App requests enter
 * through onCommand, which picks an ad, live, on-demand or ad-then-live preparer. On-demand
 * episodes become a ConcatenatingMediaSource of progressive segments, built on a coroutine after
 * each segment's duration has been read and stored. Each path records what it started in the
 * shared StreamMetadata object, which AudioService and NotificationBuilder read, and in the
 * IS_FROM_ANDROID_AUTO preference.
 */
package org.alsavia.android.audio

import android.app.Application
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.gson.Gson
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.models.Audio
import com.selletix.doppelganger.datasource.models.Episode
import com.selletix.doppelganger.datasource.models.VastAd
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.R
import org.alsavia.android.audio.StreamType.AD_STREAM
import org.alsavia.android.audio.StreamType.LIVE_STREAM
import org.alsavia.android.audio.StreamType.ON_DEMAND
import org.alsavia.android.ui.utils.GlobalConstants
import org.alsavia.android.ui.utils.checkInternetConnection
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.ui.utils.logEvent
import org.alsavia.android.ui.utils.setLiveStreamPlayAndStopEventsBundle
import org.alsavia.android.ui.utils.setOnDemandPlayEventBundle
import org.alsavia.android.utils.InjectorUtils
import org.alsavia.android.viewmodels.AudioServiceViewModel

private const val LOG_TAG = "AudioPlaybackPreparer"

/**
 * Built by AudioService around the service's ExoPlayer, so every preparation here replaces what
 * that player holds; userAgent is set on every HTTP data source factory created below.
 */
@InternalSerializationApi
class AudioPlaybackPreparer(private val exoPlayer: ExoPlayer, private val userAgent: String, private val application: Application) :
    MediaSessionConnector.PlaybackPreparer {

    /**
     * Resolved on first use; supplies the ad decision, ad fetching, playAd and the live-stream
     * toggle used when an ad has no URLs.
     */
    val audioServiceViewModel: AudioServiceViewModel by lazy {
        InjectorUtils.provideMusicServiceConnection(application)
    }
    /**
     * One job parents both scopes: audioScope runs player work on the main thread and adsScope
     * runs the ad fetch on IO, so cancelling this job would stop both.
     */
    private var job: CompletableJob = Job()
    private var audioScope = CoroutineScope(Dispatchers.Main + job)
    private val adsScope = CoroutineScope(Dispatchers.IO + job)
    /**
     * The same preferences file AudioService and NotificationBuilder open; it holds the selected
     * stream id and the IS_FROM_ANDROID_AUTO flag, and getBaseUrl reads the base URL from it.
     */
    private var prefs = application.getSharedPreferences(
        application.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE
    )

    /**
     * Returns a [MediaSession] supported PlaybackState Action.
     */
    override fun getSupportedPrepareActions(): Long =
        PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID or
                /**
                 * Media-ID and search requests are advertised in both prepare and play forms; URI
                 * requests are left out, and onPrepareFromUri is empty.
                 */
                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH or
                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH

    /**
     * Nothing to prepare without a target; playback is started by the media-ID, search and command
     * paths.
     */
    override fun onPrepare(playWhenReady: Boolean) {}

    /**
     * Generic live stream queries play the selected stream; otherwise the query is matched against stream names.
     */
    override fun onPrepareFromSearch(query: String, playWhenReady: Boolean, extras: Bundle?) {
        // Lets queries name the app: with a label of "Radio", the query "radio stream" matches,
        // because every comparison below ignores case.
        val applicationLabel = application.packageManager.getApplicationLabel(application.applicationInfo)
        // Generic queries play the stream id the app last stored under SELECTED_STREAM.
        val selectedStream = prefs.getString(GlobalConstants.SELECTED_STREAM, "")
        if (query.equals("music", true) ||
            query.equals("live stream", true) ||
            query.equals("stream", true) ||
            query.equals("$applicationLabel live stream", true) ||
            query.equals("$applicationLabel stream", true)
        ) {
            selectedStream?.let { prepareAndroidAutoLiveStream(it) }
        } else {
            // Otherwise the query must equal a stream name exactly, case included; on the first
            // match the method returns without calling play, because the preparation path sets
            // playWhenReady itself or hands off to playAd.
            AudioService.streams?.listIterator()?.forEach { stream ->
                if (query == stream.name) {
                    prepareAndroidAutoLiveStream(stream.id)
                    return
                }
            }
        }
        // Reached after a generic query or when no stream name matched; in the no-match case this
        // resumes whatever the player already holds.
        exoPlayer.play()
    }

    override fun onPrepareFromMediaId(mediaId: String, playWhenReady: Boolean, extras: Bundle?) {
        // Set before branching, so both live and on-demand requests leave the flag true.
        prefs.edit().putBoolean(GlobalConstants.IS_FROM_ANDROID_AUTO, true).apply()

        // An id counts as live only if it equals the id of a stream in AudioService.streams; while
        // that list is still null every id falls to the on-demand branch.
        val isLiveStream = (AudioService.streams?.any { stream -> stream.id == mediaId } == true)

        if (isLiveStream) {
            // Remembers the stream chosen from the car under its own key, separate from
            // SELECTED_STREAM.
            prefs.edit().putString(GlobalConstants.ANDROID_AUTO_LIVE_STREAM_ID, mediaId).apply()
            prepareAndroidAutoLiveStream(mediaId)
        } else {
            // The program id is read from extras under ANDROID_AUTO_PROGRAM_ID, the key
            // onLoadChildren sets on every item; without it nothing is prepared.
            val programId = extras?.getString(GlobalConstants.ANDROID_AUTO_PROGRAM_ID)
            programId?.let { prepareAndroidAutoOnDemand(programId, mediaId) }
        }
    }

    /**
     * URI preparation is not offered, so the request is ignored.
     */
    override fun onPrepareFromUri(uri: Uri, playWhenReady: Boolean, extras: Bundle?) {}

    /**
     * Builds the HLS live source for a car request and starts it after a delay. It runs directly
     * in the caller when no ad is due, or on adsScope's IO thread after the ad check.
     */
    private fun androidAutoPrepareLiveStream(streamId: String) {
        prefs.edit().putBoolean(GlobalConstants.IS_FROM_ANDROID_AUTO, true).apply()

        val baseUrl = getBaseUrl(prefs)
        // When the id lookup returns null the first of all streams is used; first() throws on an
        // empty list, and a null base URL leaves stream null.
        val stream = baseUrl?.let {
            DoppelgangerRepository.streams.getStreamById(streamId, baseUrl)
        } ?: baseUrl?.let {
            DoppelgangerRepository.streams.getAllStreams(baseUrl, false)?.first()
        }

        // 5 s connect and read timeouts, with redirects allowed between http and https.
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setConnectTimeoutMs(5000)
            .setReadTimeoutMs(5000)
            .setAllowCrossProtocolRedirects(true)

        // With time shifting on, the stream's HLS URL is played and seeking stays within its live
        // window.
        val source = if (Doppelganger.config.features_time_shifting == true) {
            // uriHls must be non-null: a missing stream or URL throws here, before anything is
            // posted to the player.
            HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(
                    MediaItem.fromUri(stream?.uriHls!!)
                )
        } else {
            HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(stream?.uriHls!!))
        }

        // Player calls are posted to the main looper, which keeps them on the main thread even
        // when this method ran on IO, and they start 2000 ms later.
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                exoPlayer.also {
                    it.playWhenReady = true
                    it.setMediaSource(source)
                    it.prepare()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure the whole request goes back through the ad check, so an ad may be
                // chosen again.
                prepareAndroidAutoLiveStream(streamId)
            }
        }, 2000)

        // Analytics are logged right away, before the delayed prepare has run or succeeded.
        stream?.let { setLiveStreamPlayAndStopEventsBundle(it) }?.let {
            logEvent("liveStreamPlay", it)
            logEvent("androidAutoLiveStreamPlay", it)
        }

        // StreamMetadata is updated synchronously, so it already names this stream during the 2 s
        // wait.
        StreamMetadata.streamId = streamId
        StreamMetadata.type = LIVE_STREAM
    }

    /**
     * Ad gate for car live streams: when the view model says an ad is due, the ad is fetched on IO
     * and the stream starts directly only if the ad lacks a URL.
     */
    private fun prepareAndroidAutoLiveStream(streamId: String) {
        if (audioServiceViewModel.shouldDisplayAd()) {
            adsScope.launch {
                val ads = audioServiceViewModel.getAds()
                // An ad needs both audioUrl and assetUrl; either being null or empty, including a
                // null ads object, skips straight to the stream.
                if (ads?.audioUrl.isNullOrEmpty() || ads?.assetUrl.isNullOrEmpty()) {
                    androidAutoPrepareLiveStream(streamId)
                } else {
                    // ads is non-null here because both URLs were non-empty; playAd also receives
                    // the stream id.
                    audioServiceViewModel.playAd(ads!!, streamId)
                }
            }
        } else {
            androidAutoPrepareLiveStream(streamId)
        }
    }

    /**
     * Prepares an episode for a car request; with no base URL or no episode found, nothing happens
     * and the player keeps its current item.
     */
    private fun prepareAndroidAutoOnDemand(programId: String, episodeId: String) {
        val baseUrl = getBaseUrl(prefs)
        val episode = baseUrl?.let {
            DoppelgangerRepository.episodes.getEpisodeById(
                programId, episodeId, baseUrl
            )
        }
        if (episode != null) {
            val dataSourceFactory = DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setConnectTimeoutMs(5000)
                .setReadTimeoutMs(5000)
                .setAllowCrossProtocolRedirects(true)
            // Segments are appended in the order of episode.audios, so they play back to back as
            // one item sequence.
            val segmentSources = ConcatenatingMediaSource()
            // Metadata is written before the segments are resolved, so it already describes this
            // episode while the player still holds the old item.
            StreamMetadata.type = ON_DEMAND
            StreamMetadata.programId = programId
            StreamMetadata.episodeId = episodeId

            // getSegmentDuration switches to IO for each segment one after another, so with three
            // segments the player is prepared only after three metadata reads finish.
            audioScope.launch {
                episode.audios?.map {
                    getSegmentDuration(it, programId, episodeId)
                }?.forEach { audio: Audio ->
                    MediaItem.fromUri(audio.uri).also {
                        val progressiveMediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(it)
                        segmentSources.addMediaSource(progressiveMediaSource)
                    }
                }
                // Prepared with playWhenReady set, so the episode starts as soon as the first
                // segment has buffered enough.
                exoPlayer.also {
                    it.playWhenReady = true
                    it.setMediaSource(segmentSources)
                    it.prepare()
                }
                // The program is fetched only to build the analytics bundle; a null program logs
                // nothing.
                val program = DoppelgangerRepository.programs.getProgramById(
                    programId, baseUrl
                )
                program?.let { setOnDemandPlayEventBundle(it) }?.let {
                    logEvent("onDemandPlay", it)
                    logEvent("androidAutoOnDemandPlay", it)
                }
            }
        }
    }

    /**
     * Handle additional commands posted to a MediaController.
     */
    override fun onCommand(
        player: Player, command: String, extras: Bundle?, cb: ResultReceiver?
    ): Boolean {
        // Returns what the chosen preparer returns; any other command returns false, marking it
        // unhandled for the connector.
        return when (command) {
            MediaControllerCommand.CMD_INIT_AD_STREAM -> {
                // App-initiated commands clear the car flag; only the ad-and-live command sets it.
                prefs.edit().putBoolean(GlobalConstants.IS_FROM_ANDROID_AUTO, false).apply()
                prepareAdStream(extras)
            }
            MediaControllerCommand.CMD_INIT_LIVE_STREAM -> {
                prefs.edit().putBoolean(GlobalConstants.IS_FROM_ANDROID_AUTO, false).apply()
                prepareLiveStream()
            }
            MediaControllerCommand.CMD_INIT_ON_DEMAND -> {
                prefs.edit().putBoolean(GlobalConstants.IS_FROM_ANDROID_AUTO, false).apply()
                prepareOnDemand(extras)
            }
            MediaControllerCommand.CMD_INIT_AD_AND_LIVE_STREAMS -> {
                // Setting the flag true just before the call means prepareAdAndLiveStreams takes
                // its stream id from ARG_STREAM_ID in extras rather than from
                // StreamMetadata.streamId.
                prefs.edit().putBoolean(GlobalConstants.IS_FROM_ANDROID_AUTO, true).apply()
                prepareAdAndLiveStreams(extras)
            }
            else -> false
        }
    }

    /**
     * Plays the stream whose id is already in StreamMetadata.streamId from an earlier call; no id
     * is taken from the command.
     */
    private fun prepareLiveStream(): Boolean {
        val baseUrl = getBaseUrl(prefs)
        val stream = baseUrl?.let {
            DoppelgangerRepository.streams.getStreamById(
                StreamMetadata.streamId, baseUrl
            )
        }
        // A missing stream is only logged; the first of all streams is then used, and first()
        // throws if that list is empty.
        if (stream == null) {
            Log.w(LOG_TAG, "Stream not found for ID ${StreamMetadata.streamId}")
        }

        // The looked-up stream, or else the first of all streams.
        val streamToPlay = stream ?: baseUrl?.let {
            DoppelgangerRepository.streams.getAllStreams(baseUrl, false)?.first()
        }
        // Same timeouts and redirect policy as the car live path; uriHls must be non-null below.
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setConnectTimeoutMs(5000)
            .setReadTimeoutMs(5000)
            .setAllowCrossProtocolRedirects(true)

        val source = if (Doppelganger.config.features_time_shifting == true) {
            HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(
                    MediaItem.fromUri(streamToPlay?.uriHls!!)
                )
        } else {
            HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(streamToPlay?.uriHls!!))
        }
        // Offline, the source is built but never handed to the player, yet the type is still set
        // and true returned, so the player keeps its previous item.
        if (checkInternetConnection(application)) {
            exoPlayer.also {
                it.playWhenReady = true
                it.setMediaSource(source)
                it.prepare()
            }
        }
        StreamMetadata.type = LIVE_STREAM
        return true
    }

    /**
     * extras must hold both ARG_EPISODE_ID and ARG_PROGRAM_ID or this throws. Returns false when
     * the episode can't be found and true once segment loading has been started.
     */
    private fun prepareOnDemand(extras: Bundle?): Boolean {
        val baseUrl = getBaseUrl(prefs)
        var episode: Episode? = null
        val episodeId = extras?.getString(MediaControllerCommand.ARG_EPISODE_ID)!!
        val programId = extras.getString(MediaControllerCommand.ARG_PROGRAM_ID)!!

        // Without a base URL episode stays null, which leads to the false return below.
        episode = if (baseUrl != null) {
            DoppelgangerRepository.episodes.getEpisodeById(programId, episodeId, baseUrl)
        } else {
            episode
        }
        if (episode == null) {
            Log.w(LOG_TAG, "Episode not found for ID $episodeId")
            return false
        }
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setConnectTimeoutMs(5000)
            .setReadTimeoutMs(5000)
            .setAllowCrossProtocolRedirects(true)
        val segmentSources = ConcatenatingMediaSource()
        // Pauses the current item while segments are resolved; fetchSegmentsMetadata turns
        // playWhenReady back on once the new playlist is set.
        exoPlayer.playWhenReady = false
        StreamMetadata.apply {
            type = ON_DEMAND
            this.episodeId = episodeId
            this.programId = programId
        }
        // Runs asynchronously, so true is returned before the player has the new episode.
        fetchSegmentsMetadata(episode, programId, episodeId, dataSourceFactory, segmentSources)
        return true
    }

    /**
     * Same segment pipeline as the car on-demand path, without analytics; a null episode or audio
     * list leaves an empty concatenation that is still set and prepared.
     */
    private fun fetchSegmentsMetadata(
        episode: Episode?,
        programId: String,
        episodeId: String,
        dataSourceFactory: DefaultHttpDataSource.Factory,
        segmentSources: ConcatenatingMediaSource
    ) {
        audioScope.launch {
            episode?.audios?.map {
                getSegmentDuration(it, programId, episodeId)
            }?.forEach { audio: Audio ->
                MediaItem.fromUri(audio.uri).also {
                    val progressiveMediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(it)
                    segmentSources.addMediaSource(progressiveMediaSource)
                }
            }
            exoPlayer.also {
                it.playWhenReady = true
                it.setMediaSource(segmentSources)
                it.prepare()
            }
        }
    }

    /**
     * Hydrate a Doppelganger [Episode] with segment duration metadata.
     */
    private suspend fun getSegmentDuration(
        segment: Audio,
        programId: String,
        episodeId: String
    ): Audio {
        // Opens each segment with MediaMetadataRetriever on IO; METADATA_KEY_DURATION is a
        // millisecond string, so "183000" is stored as 183000L through the repository. The segment
        // itself is returned unchanged.
        withContext(Dispatchers.IO) {
            try {
                val mmr = MediaMetadataRetriever()
                mmr.setDataSource(segment.url, LinkedHashMap<String, String>())
                val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                if (duration != null) {
                    DoppelgangerRepository.programs.updateEpisodeSegmentDuration(
                        duration.toLong(),
                        programId,
                        episodeId,
                        segment.id
                    )
                }
            } catch (e: RuntimeException) {
                // RuntimeException covers setDataSource failures and a non-numeric duration in
                // toLong; the segment still plays, only its stored duration is skipped.
                e.printStackTrace()
            }
        }
        return segment
    }

    /**
     * Plays an ad alone from a VastAd serialised as JSON in extras; ARG_AD_OBJECT must be present
     * or this throws.
     */
    @InternalSerializationApi
    private fun prepareAdStream(extras: Bundle?): Boolean {
        val gson = Gson()
        val adStr = extras?.getString(MediaControllerCommand.ARG_AD_OBJECT)!!
        val ads = gson.fromJson(adStr, VastAd::class.java)

        // Either URL null or blank means no playable ad: the view model's live-stream toggle runs
        // instead and false is returned.
        if (ads?.audioUrl.isNullOrBlank() || ads?.assetUrl.isNullOrBlank()) {
            Log.w(LOG_TAG, "Ad url is null")

            audioServiceViewModel.playOrPauseLiveStream()
            return false
        }

        // The ad source keeps the default timeouts, unlike the stream sources.
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
        val source = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(Uri.parse(ads?.audioUrl)))
        // Unlike the live paths, the ad is set and prepared immediately.
        exoPlayer.also {
            it.playWhenReady = true
            it.setMediaSource(source)
            it.prepare()
        }
        // AD_STREAM makes updateNotification build no notification while the ad plays.
        StreamMetadata.type = AD_STREAM
        return true
    }

    /**
     * Queues an ad followed by a live stream; the ad JSON is required in extras, and false is
     * returned when its URLs are missing.
     */
    private fun prepareAdAndLiveStreams(extras: Bundle?): Boolean {
        val baseUrl = getBaseUrl(prefs)
        val gson = Gson()
        val adStr = extras?.getString(MediaControllerCommand.ARG_AD_OBJECT)!!
        val ads = gson.fromJson(adStr, VastAd::class.java)
        if (ads?.audioUrl.isNullOrBlank() || ads?.assetUrl.isNullOrBlank()) {
            audioServiceViewModel.playOrPauseLiveStream()
            return false
        }

        // From the app the current StreamMetadata.streamId is reused; from the car the id must be
        // present under ARG_STREAM_ID or this throws.
        val streamId = if (!prefs.getBoolean(GlobalConstants.IS_FROM_ANDROID_AUTO, false)) {
            StreamMetadata.streamId
        } else extras?.getString(MediaControllerCommand.ARG_STREAM_ID)!!

        // Falls back to the first of all streams when the id isn't found, as in the other live
        // paths.
        val stream = baseUrl?.let {
            DoppelgangerRepository.streams.getStreamById(streamId, baseUrl)
        } ?: baseUrl?.let {
            DoppelgangerRepository.streams.getAllStreams(baseUrl, false)?.first()
        }

        val isTimeShiftingEnabled = Doppelganger.config.features_time_shifting
        val dataSourceFactoryForAd = DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
        val dataSourceFactoryForStream = DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setConnectTimeoutMs(5000)
            .setReadTimeoutMs(5000)
            .setAllowCrossProtocolRedirects(true)

        // The ad factory keeps default timeouts; only the stream factory gets the 5 s limits and
        // cross-protocol redirects.
        val adSource = ProgressiveMediaSource.Factory(dataSourceFactoryForAd)
            .createMediaSource(MediaItem.fromUri(Uri.parse(ads?.audioUrl)))

        val streamSource =
            if (isTimeShiftingEnabled == true) {
                HlsMediaSource.Factory(dataSourceFactoryForStream)
                    .createMediaSource(
                        MediaItem.fromUri(stream?.uriHls!!)
                    )
            } else {
                HlsMediaSource.Factory(dataSourceFactoryForStream)
                    .createMediaSource(MediaItem.fromUri(stream?.uriHls!!))
            }

        // Playlist order is ad then stream, so the player moves into the live stream when the ad
        // ends.
        val mediaSources = arrayListOf<MediaSource>(adSource, streamSource)
        // Same 2000 ms main-thread post as the car live path; a failure reruns the whole method,
        // re-parsing the ad from the same extras.
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                exoPlayer.also {
                    it.playWhenReady = true
                    it.setMediaSources(mediaSources)
                    it.prepare()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                prepareAdAndLiveStreams(extras)
            }
        }, 2000L)
        // Logged as a live-stream play when scheduled, although the ad plays first.
        stream?.let { setLiveStreamPlayAndStopEventsBundle(it) }?.let {
            logEvent("liveStreamPlay", it)
            logEvent("androidAutoLiveStreamPlay", it)
        }
        // The type becomes LIVE_STREAM rather than AD_STREAM, so updateNotification can build a
        // notification while the ad plays.
        StreamMetadata.streamId = streamId
        StreamMetadata.type = LIVE_STREAM
        return true
    }
}
