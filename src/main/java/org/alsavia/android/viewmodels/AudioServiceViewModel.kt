/*
 * Connects to a media browser service and exposes the session's playback state, metadata and a
 * derived playback position as LiveData, while sending play, pause, seek and ad commands to the
 * session's media controller. Each command is wrapped in an OperationQueue whose guard reads
 * isConnected, so calls made before the browser connects are held until onConnected assigns
 * mediaController and flushes the queue. A repeating handler task runs while playbackPosition has
 * active observers. It computes the position for the current stream type and, for on-demand
 * episodes, stores percentage and completion in the episodes database. Live-stream ads are gated
 * by a time kept in shared preferences, and the companion getInstance keeps one shared instance.
 */
package org.alsavia.android.viewmodels

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.core.OperationQueue
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.connectors.VastConnector
import com.selletix.doppelganger.datasource.models.Episode
import com.selletix.doppelganger.datasource.models.VastAd

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.serialization.InternalSerializationApi

import org.alsavia.android.App
import org.alsavia.android.R
import org.alsavia.android.audio.MediaControllerCommand
import org.alsavia.android.audio.MetadataKey
import org.alsavia.android.audio.StreamMetadata
import org.alsavia.android.audio.StreamType
import org.alsavia.android.database.EpisodeEntity
import org.alsavia.android.database.EpisodesDao
import org.alsavia.android.database.EpisodesDatabase
import org.alsavia.android.ui.fragments.BasePlayerFragment
import org.alsavia.android.ui.utils.GlobalConstants
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.ui.utils.logEvent
import org.alsavia.android.ui.utils.setLiveStreamPlayAndStopEventsBundle
import org.alsavia.android.ui.utils.LiveSharedPreferences
import org.alsavia.android.ui.views.ext.OnActiveListener
import org.alsavia.android.ui.views.ext.ReactiveMutableLiveData
import org.alsavia.android.utils.InjectorUtils
import org.alsavia.android.utils.StreamEventsUtil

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

/**
 * Constructing an instance starts the media browser connection right away. Properties initialize
 * in declaration order, and database is assigned last, in the init block at the end.
 */
@InternalSerializationApi
class AudioServiceViewModel(application: Application, serviceComponent: ComponentName) {

    /**
     * Wrap the onActive() method to indicate when collections of playback position have been started
     */
    private val _playbackPosition = ReactiveMutableLiveData<Long>()
    // Starts as false and is set to true by postError or by the NETWORK_FAILURE session event.
    // Nothing in this class sets it back to false.
    private val _networkFailure = MutableLiveData<Boolean>().apply { postValue(false) }

    // Builds a new instance on every create call, unlike getInstance, which reuses the shared one.
    class Factory(private val application: Application, private val serviceComponent: ComponentName): ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AudioServiceViewModel(application, serviceComponent) as T
        }
    }

    // Set to true when resumeOrPause toggles an on-demand episode, and back to false after
    // playOrPauseLiveStream starts the live stream. While it is true, playOrPauseLiveStream starts
    // the live stream instead of pausing.
    private var isOnDemandPlayed = false

    // Raises the same network-failure flag as the session event. It uses postValue, so it can be
    // called from any thread.
    fun postError() {
        _networkFailure.postValue(true)
    }
    /**
     * ADS
     */
    @InternalSerializationApi
    fun shouldDisplayAd(): Boolean {
        // Returns true only when the settings for the base URL give an expiration and either no ad
        // has been recorded (stored 0) or that much time has passed since the last one. For
        // example, an expiration of 900 becomes 900000 ms: an ad shown 600000 ms ago gives false,
        // one shown 900000 ms ago gives true. A true result also stores the current time, so every
        // call that returns true restarts the interval. A missing base URL or setting always gives
        // false.
        var result = false
        val lastDisplayTime = prefs.getLong(LAST_AD_DISPLAYED_TIME, 0)
        // The setting is multiplied by 1000 so it can be compared with millisecond timestamps from
        // currentTimeMillis.
        val expirationTimeInMillis =  baseUrl?.let { DoppelgangerRepository.settings.getSettings(it) }?.settings?.audio?.prerollLivestreamAdExpiration?.times(1000)
        if (expirationTimeInMillis != null && (lastDisplayTime == 0L || System.currentTimeMillis() - lastDisplayTime >= expirationTimeInMillis)) {
            prefs.edit()
                .putLong(LAST_AD_DISPLAYED_TIME, System.currentTimeMillis())
                .apply()
            result = true
        }
        return result
    }

    // Any exception from the advertising ID lookup, the URL building or the HTTP request is caught
    // and printed, and the caller gets null instead.
    @InternalSerializationApi
    fun getAds(): VastAd? = runCatching {
        getAdsUrl()?.let { VastConnector.httpGet(it) }
    }.onFailure {
        print("Ad request failed: ${it.message}")
    }.getOrNull()

    // Returns the ad request URL from settings. The ID placeholders are filled only when the URL
    // contains the substring checked below and the user has not limited ad tracking; otherwise the
    // template comes back unchanged, or null if there is no setting.
    @InternalSerializationApi
    private fun getAdsUrl(): String? {
        // This lookup blocks. playLiveStream reaches it through adsScope, which runs on the IO
        // dispatcher.
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(app)
        var advertisingId: String? = adInfo.id
        var preRollAdUrl = baseUrl?.let { DoppelgangerRepository.settings.getSettings(it) }?.settings?.audio?.prerollLivestreamAdRequestUrl
        if(preRollAdUrl != null && preRollAdUrl.contains("cmod701") && !adInfo.isLimitAdTrackingEnabled){
            var advertisingIdSource = "gaid"
            // Without a platform advertising ID, an app-generated UUID stored under AD_ID is used
            // instead, so later requests send the same value. The source label then changes from
            // "gaid" to "app".
            if(advertisingId == null){
                advertisingIdSource = "app"
                // A missing key returns the default "", which leads to creating and saving a new
                // UUID below.
                advertisingId = prefs.getString(AD_ID, "").toString()
                if(advertisingId.isEmpty()) {
                    advertisingId = UUID.randomUUID().toString()
                    prefs.edit().putString(AD_ID, advertisingId).apply()
                }
            }
            // Fills the template's placeholders in order, source label first and ID second, so the
            // template must list them in that order.
            preRollAdUrl = String.format(preRollAdUrl, advertisingIdSource, advertisingId)
        }
        return preRollAdUrl
    }

    // Parent of both viewModelScope and adsScope, so cancelling it stops coroutines in both.
    private val viewModelJob = Job()
    private val app: Application = application
    private val database: EpisodesDao
    // Runs on the main dispatcher. The seek bar task launches database writes here, and each DAO
    // call switches to IO inside the helpers below.
    private val viewModelScope = CoroutineScope(Dispatchers.Main + viewModelJob)
    private val adsJob = Job()
    // Ad fetches run on IO because getAds performs a blocking ID lookup and a network request.
    private val adsScope = CoroutineScope(Dispatchers.IO + viewModelJob)
    // Runs the DAO update on IO, so it can be called from coroutines on the main dispatcher.
    suspend fun updateEpisode(episode: EpisodeEntity) {
        withContext(Dispatchers.IO) {
            database.updateEpisode(episode)
        }
    }

    // Same IO switch as updateEpisode, used when no row exists yet for the episode.
    suspend fun insertEpisode(episode: EpisodeEntity) {
        withContext(Dispatchers.IO) {
            database.insertEpisode(episode)
        }
    }

    @InternalSerializationApi
    suspend fun getEpisodeFromDatabaseById(episodeId: String): EpisodeEntity? {
        return withContext(Dispatchers.IO) {
            database.getEpisodeByIdAsFlow(episodeId).first()
        }
    }

    //Media browser & controller
    private lateinit var mediaController: MediaControllerCompat

    //Stream type detection
    private val _nowPlaying = MutableLiveData<MediaMetadataCompat>().apply { postValue(NOTHING_PLAYING) }
    // Starts as NOTHING_PLAYING and is replaced by every metadata change, which can be null.
    // streamType and the other readers treat null as StreamType.NONE.
    val nowPlaying: LiveData<MediaMetadataCompat> = _nowPlaying

    private val _playbackState = MutableLiveData<PlaybackStateCompat>().apply { postValue(EMPTY_PLAYBACK_STATE) }
    // Null states from the session are replaced with EMPTY_PLAYBACK_STATE, so observers never
    // receive a null state.
    val playbackState: LiveData<PlaybackStateCompat> = _playbackState

    private val _isConnected = MutableLiveData<Boolean>().apply { postValue(false) }
    // The operation queue guard reads this flag. onConnected sets it immediately with value, while
    // suspension and failure clear it with postValue.
    val isConnected: LiveData<Boolean> = _isConnected

    // Created before mediaBrowser because the browser's constructor needs it. Its onConnected
    // later assigns mediaController.
    private val mediaBrowserConnectionCallback = MediaBrowserConnectionCallback(app)
    // connect() is called during construction, and onConnected arrives later. Until then,
    // mediaController and transportControls are unassigned, which is why commands go through
    // operationQueue.
    private val mediaBrowser = MediaBrowserCompat(
        app,
        serviceComponent,
        mediaBrowserConnectionCallback,
        null
    ).apply { connect() }

    private val mediaControllerCallback = MediaControllerCallback()
    // Reads the lateinit mediaController on every access. Using it before onConnected throws
    // UninitializedPropertyAccessException, so it is only touched inside queued operations or
    // after a connection exists.
    private val transportControls: MediaControllerCompat.TransportControls
        get() = mediaController.transportControls

    // Forwards session changes into LiveData with postValue, so the callbacks work from any
    // thread.
    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {

        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            _playbackState.postValue(playbackState ?: EMPTY_PLAYBACK_STATE)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            _nowPlaying.postValue(metadata)
        }

        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
            // no-op
        }

        /**
         * Only NETWORK_FAILURE is handled. Every other session event is ignored after the
         * superclass call.
         */
        override fun onSessionEvent(event: String?, extras: Bundle?) {
            super.onSessionEvent(event, extras)
            when(event) {
                NETWORK_FAILURE -> {
                    _networkFailure.postValue(true)
                }
            }
        }

        /**
         * A destroyed session is treated like a suspended connection. isConnected becomes false,
         * and the queue guard then holds later commands.
         */
        override fun onSessionDestroyed() {
            mediaBrowserConnectionCallback.onConnectionSuspended()
        }
    }

    private inner class MediaBrowserConnectionCallback(private val context: Context)
        : MediaBrowserCompat.ConnectionCallback() {

        override fun onConnected() {
            // The session token is only available once connected, so the controller is built here.
            // Registering the callback starts the flow of state and metadata into the LiveData
            // fields.
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken).apply {
                registerCallback(mediaControllerCallback)

            }
            _isConnected.value = true

            // Operations queued before the connection existed run here, after mediaController is
            // assigned. The queue's guard reads isConnected, so the flag is set first.
            operationQueue.flush()
        }

        override fun onConnectionSuspended() {
            // Once this posted false lands, the queue guard stops issuing operations until the
            // next onConnected.
            _isConnected.postValue(false)
        }

        override fun onConnectionFailed() {
            _isConnected.postValue(false)
        }
    }

    //Stream type detection
    val streamType: StreamType
        get() {
            // Maps the STREAM_TYPE string in the current metadata with valueOf. Missing metadata
            // or a missing key gives NONE, but a string that names no constant makes valueOf throw
            // IllegalArgumentException.
            return _nowPlaying.value?.getString(MetadataKey.STREAM_TYPE)?.let {
                StreamType.valueOf(it)
            } ?: StreamType.NONE
        }
    @InternalSerializationApi
    fun resumeOrPause() {
        // Live streams and every type other than ON_DEMAND go to playOrPauseLiveStream. Only
        // ON_DEMAND toggles the episode directly.
        when (streamType) {
            StreamType.LIVE_STREAM -> {
                playOrPauseLiveStream()
            }
            StreamType.ON_DEMAND -> {
                if (isPlaying) {
                    pause()
                } else {
                    resume()
                }
                // Marks that on-demand audio was toggled, so the next playOrPauseLiveStream starts
                // the live stream rather than pausing.
                isOnDemandPlayed = true
            }
            else -> {
                playOrPauseLiveStream()
            }
        }
    }

    // Buffering counts as playing, so a toggle during buffering pauses playback.
    val isPlaying: Boolean
        get() = playbackState.value != null && (
                playbackState.value!!.state == PlaybackStateCompat.STATE_PLAYING ||
                        playbackState.value!!.state == PlaybackStateCompat.STATE_BUFFERING)

    // Each run posts a position for the current stream type and then schedules itself again. The
    // loop ends once playbackPosition has no active observers, and onActive posts it again.
    private val seekBarSyncTask = object : Runnable {
        @InternalSerializationApi
        override fun run() {
            // Returning here skips the postDelayed at the end, which is what stops the loop.
            if (!_playbackPosition.hasActiveObservers()) return

            _playbackState.value?.let {
                when (nowPlaying.value?.getString(MetadataKey.STREAM_TYPE).let {
                    StreamType.valueOf(it?: StreamType.NONE.name)
                }) {
                    StreamType.LIVE_STREAM -> {
                        // For live streams, the session's reported position is posted as is.
                        _playbackPosition.postValue(it.position)
                    }
                    StreamType.AD_STREAM -> {
                        // Ad streams read the position straight from the player instead of the
                        // session state.
                        _playbackPosition.postValue(player.currentPosition)
                    }
                    StreamType.ON_DEMAND -> {
                        //Calculate playback position for multipart episodes
                        val programId = StreamMetadata.programId
                        val episodeId = StreamMetadata.episodeId
                        // Requires non-null programId, episodeId and baseUrl in StreamMetadata,
                        // because each is asserted with !!.
                        val episode = DoppelgangerRepository.episodes.getEpisodeById(programId!!, episodeId!!, baseUrl!!)
                        // An episode counts as multipart if it has two or more audios, or exactly
                        // one audio with a positive duration. One audio with a null or 0 duration
                        // does not count. The audio list must be non-null because its size is
                        // asserted.
                        val isMultipartEpisode = episode?.audios?.size!! > 1 || (episode.audios?.size == 1 && (episode.audios?.get(0)?.duration?:0) > 0)
                        if (isPlaying) {
                            val playbackPosition = when {
                                isMultipartEpisode -> {
                                    // While playing, the position is extrapolated from the last
                                    // session update. For example, position 10000 ms, updated 1500
                                    // ms ago at speed 1.0, gives 11500 ms.
                                    val currentPosition = when (it.state) {
                                        //Add incremental time to position to account for time between last update & now
                                        PlaybackStateCompat.STATE_PLAYING -> (it.position + (SystemClock.elapsedRealtime() - it.lastPositionUpdateTime) * it.playbackSpeed).toLong()
                                        else -> it.position
                                    }
                                    // If it's a multipart ep, add the durations of any previous segments to our position
                                    currentPosition + episode.getPreviousSegmentsDuration(player.currentMediaItemIndex)
                                }
                                else -> when (it.state) {
                                    //Single
                                    //Add incremental time to position to account for time between last update & now
                                    PlaybackStateCompat.STATE_PLAYING -> (it.position + (SystemClock.elapsedRealtime() - it.lastPositionUpdateTime) * it.playbackSpeed).toLong()
                                    else -> it.position
                                }
                            }
                            // The posted value includes the earlier segments for multipart
                            // episodes, so observers see one continuous position.
                            _playbackPosition.postValue(playbackPosition)
                            // Progress is saved only while the player itself reports playing.
                            // isPlaying above also counts buffering.
                            if (player.isPlaying) {
                                //Serialize playback state updates to db
                                val currentPosition = when (it.state) {
                                    //Add incremental time to position to account for time between last update & now
                                    PlaybackStateCompat.STATE_PLAYING -> (it.position + (SystemClock.elapsedRealtime() - it.lastPositionUpdateTime) * it.playbackSpeed).toLong()
                                    else -> it.position
                                }
                                //Save episode playback states in a coroutine scope
                                if (currentPosition > 2000) {
                                    // The 2000 ms threshold above is checked against the current
                                    // item's position, not the combined multipart position.
                                    viewModelScope.launch {
                                        //Calculate & update playback data for the episode
                                        val isCompleted = if (isMultipartEpisode) playbackPosition >= episode.getDurationMillis()!! - 5000 else playbackPosition >= player.duration - 5000
                                        val percentage = if (isMultipartEpisode) episode.playedTimeToPercentage(playbackPosition) else episode.playedTimeToPercentageWithLength(
                                            playbackPosition,
                                            player.duration
                                        )
                                        val duration = if (isMultipartEpisode) episode.getDurationMillis()!! else player.duration
                                        // Inserts a new row the first time progress is saved and
                                        // updates the existing row afterwards.
                                        val existingEpisode = getEpisodeFromDatabaseById(episode.id)
                                        if (existingEpisode == null) {
                                            val newEpisode = EpisodeEntity(episode.id, percentage, isCompleted, duration)
                                            insertEpisode(newEpisode)
                                        } else {
                                            existingEpisode.percentage = percentage
                                            existingEpisode.duration = duration
                                            // Completion only moves from false to true, so seeking
                                            // back after finishing keeps the episode completed.
                                            // The stored completed value must be non-null.
                                            if (!existingEpisode.completed!!) {
                                                existingEpisode.completed = isCompleted
                                            }
                                            updateEpisode(existingEpisode)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        // no-op
                    }
                }
            }

            // Ad streams sync every 100 ms and every other type every second.
            val nextSyncDelay = when (_nowPlaying.value?.getString(MetadataKey.STREAM_TYPE).let {
                StreamType.valueOf(it ?: StreamType.NONE.name)
            }) {
                StreamType.AD_STREAM -> 100L
                else -> 1_000L
            }
            // Reposts this task on the same handler, which keeps the loop going while someone
            // observes.
            seekBarSyncHandler.postDelayed(this, nextSyncDelay)
        }
    }

    // Holds at most one value: the first playback position seen by time-shifted live progress.
    // Only this class can change it, and nothing here clears it, so that first value is reused on
    // later calls.
    private var liveStreamStartPos: ArrayList<Long> = ArrayList()

    // Handler to sync the playback seekBar.
    private val seekBarSyncHandler = Handler(Looper.myLooper()!!)

    //LiveData
    val playbackPosition: LiveData<Long> = _playbackPosition.apply {
        // Starts at 0 so observers get a value before the first sync.
        postValue(0L)
        // Becoming active restarts the sync loop. Nothing extra happens on inactive, because the
        // task stops itself once no observer is active.
        setOnActiveListener(object : OnActiveListener {
            override fun onActive() {
                seekBarSyncHandler.post(seekBarSyncTask)
            }
            override fun onInactive() {
                super.onInactive()
            }
        })
    }
    val networkFailure: LiveData<Boolean> = _networkFailure
    // Set to true by onNotificationClicked. Nothing in this class resets it.
    val isNotificationClicked = MutableLiveData<Boolean>()

    //ExoPlayer instance owned by the App
    internal val player: ExoPlayer by lazy {
        (app as App).player
    }

    //Time the stream was paused at, used to detect time shifting on resume
    private var pauseTime: Long = 0

    // Holds the ad timing, the ad ID, the current ad, the Android Auto flag, the selected stream
    // and the base URL.
    private var prefs: SharedPreferences = app.getSharedPreferences(
        app.getString(R.string.shared_preferences_file_key),
        Context.MODE_PRIVATE)

    // Read once, on first use, and then cached for the life of this instance.
    private val baseUrl: String? by lazy {
        getBaseUrl(prefs)
    }

    /**
     * Playback orchestration options
     */
    private val operationsHandler = Handler(Looper.myLooper()!!)
    // Commands below go through add, so they touch mediaController only when the guard sees an
    // active connection. onConnected flushes whatever was queued.
    private var operationQueue = OperationQueue {
        // only can issue operations if we're connected to the MediaBrowserService
        isConnected.value == true
    }

    @InternalSerializationApi
    fun playOrPauseLiveStream() {
        // Pauses only when something is playing and the last toggle was not on-demand. Otherwise
        // it starts the live stream. The stream for the stop event is the saved stream ID, or else
        // the first of all streams.
        if (isPlaying && !isOnDemandPlayed) {
            pause()
            val stream = baseUrl?.let { DoppelgangerRepository.streams.getStreamById(StreamMetadata.streamId, it) }
                ?: baseUrl?.let { DoppelgangerRepository.streams.getAllStreams(it, false)?.firstOrNull() }
            val logEventBundle = stream?.let { setLiveStreamPlayAndStopEventsBundle(it) }
            // The event is still logged when no stream was found, just with a null bundle.
            logEvent("liveStreamStop", logEventBundle)
        } else {
            playLiveStream()
            isOnDemandPlayed = false
        }
    }
    // Pauses whatever is playing, even a different episode, instead of switching to the requested
    // one.
    fun playOrPauseEpisode(programId: String, episodeId: String) {
        when {
            isPlaying -> pause()
            else -> playEpisode(programId, episodeId)
        }
    }

    @InternalSerializationApi
    suspend fun playAd(ad: VastAd?, streamId: String?) {
        // The ad is sent as JSON and also saved under CURRENT_AD. Impressions are requested right
        // after the command is handed to the queue, whether or not it has run yet.
        operationQueue.add {
            val gson = Gson()
            val bundle = Bundle().apply {
                putString(MediaControllerCommand.ARG_AD_OBJECT, gson.toJson(ad))
                // With the Android Auto flag set, the stream ID is added and the combined
                // ad-and-live command is sent. Otherwise only the ad stream is started.
                // playLiveStream passes a null stream ID.
                if (prefs.getBoolean(GlobalConstants.IS_FROM_ANDROID_AUTO, false)) {
                    putString(MediaControllerCommand.ARG_STREAM_ID, streamId)
                }
            }
            prefs.edit().putString(GlobalConstants.CURRENT_AD, gson.toJson(ad)).apply()
            when {
                !prefs.getBoolean(GlobalConstants.IS_FROM_ANDROID_AUTO, false) -> mediaController.sendCommand(
                    MediaControllerCommand.CMD_INIT_AD_STREAM, bundle,
                    ResultReceiver(operationsHandler)
                )
                else -> mediaController.sendCommand(MediaControllerCommand.CMD_INIT_AD_AND_LIVE_STREAMS, bundle, ResultReceiver(operationsHandler))
            }
        }
        // A null ad still queues a command, since Gson writes it as "null", but no impressions are
        // sent.
        if (ad != null) {
            ad.impressionUrls?.let {
                sendImpressions(it)
            }
        }
    }
    private suspend fun sendImpressions(impressions: List<String>) {
        // Impressions are requested one after another, each on the IO dispatcher.
        impressions.forEach { impressionUrl ->
            withContext(Dispatchers.IO) {
                // Requesting each impression URL (reading its response) registers a hit. Bad URLs
                // and network errors are printed and skipped, so one failure does not stop the
                // rest.
                try {
                    val impression = URL(impressionUrl).openConnection() as HttpURLConnection
                    impression.inputStream.close()
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
    @InternalSerializationApi
    fun playLiveStream() {
        // shouldDisplayAd records the display time even if the fetch then fails or returns an
        // incomplete ad. The ad fetch runs concurrently, and the live-stream command below is
        // still queued. An ad plays only if it has both an audio URL and an asset URL.
        if (shouldDisplayAd()) {
           adsScope.launch {
                val ads = getAds()
                if (ads != null && !ads.audioUrl.isNullOrEmpty() && !ads.assetUrl.isNullOrEmpty()) {
                    playAd(ads, null)
                }
            }

        }
        val preferences = LiveSharedPreferences(prefs)
        var shouldContinue = true 
        // If something is already playing, the saved stream ID is compared with the current
        // STREAM_ID, and a match resumes instead of reinitializing. The observer removes itself
        // after its first value.
        nowPlaying.value?.let {
            if(isPlaying){
                val selectedStream = preferences.getString(GlobalConstants.SELECTED_STREAM, "")
                selectedStream.observeForever(object : Observer<String> { override fun onChanged(streamId: String) {
                    selectedStream.removeObserver(this)
                    if(streamId == it.getString(MetadataKey.STREAM_ID)){
                        resume()
                        shouldContinue = false
                    } else {
                        shouldContinue = true
                    }
                } })
            }
        }
        // The skip depends on onChanged having run before observeForever returned. A value
        // delivered later still resumes, but it no longer affects this check.
        if(shouldContinue) {
            operationQueue.add {
                mediaController.sendCommand(MediaControllerCommand.CMD_INIT_LIVE_STREAM, Bundle(), ResultReceiver(operationsHandler))
            }
        }
    }

    fun playEpisode(programId: String, episodeId: String) {
        // Resumes if the requested program and episode IDs match the current metadata. Otherwise
        // it queues CMD_INIT_ON_DEMAND with both IDs.
        when (nowPlaying.value?.getString(MetadataKey.EPISODE_ID) == episodeId &&
                nowPlaying.value?.getString(MetadataKey.PROGRAM_ID) == programId) {
            true -> resume()
            false -> operationQueue.add {
                val bundle = Bundle()
                bundle.putString(MediaControllerCommand.ARG_PROGRAM_ID, programId)
                bundle.putString(MediaControllerCommand.ARG_EPISODE_ID, episodeId)
                mediaController.sendCommand(MediaControllerCommand.CMD_INIT_ON_DEMAND, bundle, ResultReceiver(operationsHandler))
            }
        }
    }

    fun returnToLive(player: ExoPlayer, playerCurrentLiveOffset: Long) {
        // Jumps to the live edge minus the given offset. For example, a 3600000 ms window with a
        // 30000 ms offset targets 3570000 ms, or seekTo(3570). The division drops the sub-second
        // part, and seekTo acts only when the metadata type is LIVE_STREAM. play is called
        // directly rather than queued, so a connection must already exist.
        if (player.currentTimeline.isEmpty) {
            return
        }
        val window = player.currentTimeline.getWindow(player.currentMediaItemIndex, Timeline.Window())
        val target = window.durationMs - playerCurrentLiveOffset
        seekTo((target / 1000).toInt())
        transportControls.play()
    }

    internal fun resume() {
        operationQueue.add {
            // The time is taken when the operation runs, not when resume was called.
            val now = System.currentTimeMillis()
            val isTimeShifted = Doppelganger.config.features_time_shifting
            when {
                // The config flag is compared with true, so null behaves like false.
                streamType == StreamType.LIVE_STREAM && isTimeShifted == true -> {
                    if (player.currentTimeline.isEmpty) return@add
                    val window =
                        player.currentTimeline.getWindow(player.currentMediaItemIndex, Timeline.Window())
                    val streamEndTime = window.durationMs

                    // If the pause lasted at least the window's length, it returns to live. For
                    // example, a 20 minute pause against a 15 minute window jumps to live, while a
                    // shorter pause plays from where it stopped. The first stored live offset must
                    // be non-null.
                    if ((now - pauseTime) >= streamEndTime) {
                        returnToLive(player, BasePlayerFragment.getPlayerCurrentLiveOffsets()[0]!!)
                    } else {
                        transportControls.play()
                    }
                }
                else -> {
                    // After a player error, the player is re-prepared with playWhenReady before
                    // play is sent.
                    if (player.playerError != null) {
                        player.playWhenReady = true
                        player.prepare()
                    }
                    transportControls.play()
                }
            }
        }
    }

    private fun pause() {
        // pauseTime is set when the operation runs. resume uses it to decide whether to jump to
        // live.
        operationQueue.add {
            transportControls.pause()
            pauseTime = System.currentTimeMillis()
        }
    }

    fun seekTo(posSeconds: Int) {
        // Live streams get a queued session seek in milliseconds. On-demand streams seek the
        // player directly, and every other type is ignored.
        when (_nowPlaying.value?.getString(MetadataKey.STREAM_TYPE).let {
            StreamType.valueOf(it ?: StreamType.NONE.name)
        }){
            StreamType.LIVE_STREAM -> operationQueue.add {
                transportControls.seekTo(posSeconds * 1000L)
            }
            else -> {
                // no-op
            }
        }

        when (_nowPlaying.value?.getString(MetadataKey.STREAM_TYPE).let {
            StreamType.valueOf(it ?: StreamType.NONE.name)
        }) {
            StreamType.ON_DEMAND -> {
                val programId = StreamMetadata.programId
                val episodeId = StreamMetadata.episodeId
                // Same non-null requirements on StreamMetadata and baseUrl as the seek bar task.
                val episode = DoppelgangerRepository.episodes.getEpisodeById(programId!!, episodeId!!, baseUrl!!)
                val isMultipartEpisode = episode?.audios?.size!! > 1 || (episode.audios?.size == 1 && (episode.audios?.get(0)?.duration?:0) > 0)
                if (isMultipartEpisode) {
                    // The result is used as a segment index and an offset within that segment, and
                    // must be non-null.
                    val result = episode.searchForSeekToSegment(posSeconds * 1000L)!!
                    // Seeks whose offset exceeds that audio's duration value are dropped, and the
                    // player does not move.
                    if (result.second!! <= episode.audios?.get(result.first.toInt())!!.duration!!) {
                        player.seekTo(result.first.toInt(), result.second!!)
                    }
                } else {
                    // Single-file episodes seek to the absolute position in milliseconds.
                    player.seekTo(posSeconds * 1000L)
                }
            }
            else -> {
                //no-op
            }
        }
    }

    /**
     * Helper function to get current Unix time from local service playback state
     * This is useful for getting the current position of live streams which return unix epoch timecodes
     */
    @InternalSerializationApi
    private fun getCurrentPosInEpochSecs(): Long{
        // Uses the playback position of the connection from InjectorUtils, not this instance's.
        // The stream start is the window's current Unix time minus its duration. For example,
        // 10000000 minus 3600000 gives 6400000, and a position of 1800000 gives 8200 s. An empty
        // timeline returns 0, and a position of exactly 0 returns the current Unix time in
        // seconds.
        val serviceConnection = InjectorUtils.provideMusicServiceConnection(app)

        if (player.currentTimeline.isEmpty) return 0
        val window =
                player.currentTimeline.getWindow(player.currentMediaItemIndex, Timeline.Window())

        val streamStartTime = window.currentUnixTimeMs - window.durationMs
        if(serviceConnection.playbackPosition.value == 0L){
            return window.currentUnixTimeMs / 1000
        }else{
          return   (streamStartTime + serviceConnection.playbackPosition.value!!) / 1000
        }
    }

    @InternalSerializationApi
    fun getDurationSeconds(): Int {
        // Returns 0 unless connected. For live streams, the duration is the current event's endsAt
        // minus startsAt. With time shifting, that event is the one at the playback epoch time;
        // without it, it is the stream's own current event. A missing stream or event gives 0.
        return if (isConnected.value == true) {
            when (streamType) {
                StreamType.LIVE_STREAM -> {
                    val isTimeShifted = Doppelganger.config.features_time_shifting
                    val livestream = baseUrl?.let { DoppelgangerRepository.streams.getStreamById(StreamMetadata.streamId, it) }
                    // Shift & return the times based on if time-shifting is enabled
                    if (isTimeShifted == true) {
                        val position = getCurrentPosInEpochSecs()
                        val duration: Long = StreamEventsUtil.getCurrentEvent(position, livestream)?.let {
                            (it.endsAt - it.startsAt)
                        } ?: 0
                        duration.toInt()
                    } else {
                        val duration:Long = livestream?.getCurrentEvent()?.let {
                            (it.endsAt - it.startsAt) } ?: 0
                        duration.toInt()
                    }
                }
                StreamType.ON_DEMAND -> {
                    val programId = StreamMetadata.programId
                    val episodeId = StreamMetadata.episodeId
                    val episode = baseUrl?.let {
                        if (programId != null && episodeId != null) {
                            DoppelgangerRepository.episodes.getEpisodeById(programId, episodeId, it)
                        } else {
                            null
                        }
                    }
                    // Here only two or more audios count as multipart. Multipart durations come
                    // from the controller metadata, single ones from player.duration, and both are
                    // converted to seconds. The episode and its audio list must be non-null.
                    val isMultipartEpisode = episode?.audios?.size!! > 1
                    val duration =  if (isMultipartEpisode) mediaController.metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION).div(1000) else player.duration / 1000
                    // Fall back to the episode's own duration while the player reports zero
                    if (duration.toInt() != 0) {
                        duration.toInt()
                    } else {
                        // Falls back to the episode's own duration. It returns 0 early if the
                        // program ID, episode ID or base URL is missing.
                        val episode1: Episode? = StreamMetadata.programId?.let { programId1 ->
                            StreamMetadata.episodeId?.let { episodeId1 ->
                                baseUrl?.let { url ->
                                    DoppelgangerRepository.episodes.getEpisodeById(programId1, episodeId1, url)
                                }
                            }
                        } ?: return 0

                        episode1?.getDurationMillis()?.let { it.toInt() / 1000 } ?: 0
                    }
                }
                else -> 0
            }
        } else {
            0
        }
    }

    @InternalSerializationApi
    fun getCurrentProgressSeconds(): Long{
        // For on-demand streams, this is the last posted position in seconds, or 0 if none. For
        // other types that are not live, it is 0.
        return when (_nowPlaying.value?.getString(MetadataKey.STREAM_TYPE).let {
            StreamType.valueOf(it ?: StreamType.NONE.name)
        }) {
            StreamType.ON_DEMAND -> (_playbackPosition.value ?: return 0) / 1000
            StreamType.LIVE_STREAM -> {
                val isTimeShifted = Doppelganger.config.features_time_shifting
                if (isTimeShifted == true) {
                    val currentTime = System.currentTimeMillis() / 1000 // Since Unix timecode is seconds, we need to convert it
                    val position = getCurrentPosInEpochSecs()
                    // If no stream matches the saved ID, it falls back to the first of all
                    // streams.
                    val livestream = baseUrl?.let { DoppelgangerRepository.streams.getStreamById(StreamMetadata.streamId, it) } ?: let {
                        // Fallback to first stream in list
                        baseUrl?.let {
                            DoppelgangerRepository.streams.getAllStreams(it, false)?.first()
                        }
                    }

                    val exoPlayerPos = _playbackPosition.value ?: return 0
                    val streamStartTime = StreamEventsUtil.getCurrentEvent(position, livestream)?.let {
                        it.startsAt
                    } ?: 0

                    if (player.currentTimeline.isEmpty) return 0
                    val window = player.currentTimeline.getWindow(player.currentMediaItemIndex, Timeline.Window())

                    // Save the start position of the live stream once
                    if(liveStreamStartPos.size < 1) {
                        liveStreamStartPos.add(_playbackPosition.value ?: return 0)
                    }
                    // For example, with a window current time of 10000000, duration 3600000 and a
                    // first captured position of 500000, startTime is 6900000. An event starting
                    // at 7000 s makes the inner difference -100000, so a player position of
                    // 1800000 gives (1800000 - 600000) / 1000 = 1200 s.
                    val startTime = window.currentUnixTimeMs - window.durationMs + liveStreamStartPos[0]
                    val seconds = (exoPlayerPos - (liveStreamStartPos[0] - (startTime - streamStartTime * 1000))) / 1000

                    // Check if value is negative. If so, return zero.
                    return if(seconds >= 0) seconds else 0
                } else {

                    val livestream = baseUrl?.let { DoppelgangerRepository.streams.getStreamById(StreamMetadata.streamId, it) }
                    // Without time shifting, progress is the current Unix time minus the event
                    // start in seconds. A missing event uses a start of 0, which makes the result
                    // the current Unix time itself.
                    val event = livestream?.getCurrentEvent()

                    // Calculate & return the progress since the current event started
                    (System.currentTimeMillis() / 1000) - (event?.startsAt ?: 0) // Since Unix timecode is seconds, we need to convert it
                }
            }
            else -> 0
        }
    }

    fun getRemainingDurationSeconds(): Long{
        // Both values are computed fresh on each call. The result is negative whenever progress
        // exceeds duration.
        return getDurationSeconds() - getCurrentProgressSeconds()
    }

    fun onNotificationClicked() {
        // Uses value rather than postValue, so it must be called on the main thread.
        isNotificationClicked.value = true
    }

    companion object {
        /**
         * Volatile plus the synchronized re-check means at most one instance is created. The first
         * call's application and component are kept, and later arguments are ignored.
         */
        @Volatile
        private var instance: AudioServiceViewModel? = null
        /**
         * Preference keys for the last ad display time and the app-generated advertising ID.
         */
        const val LAST_AD_DISPLAYED_TIME = "last-add-display-time"
        const val AD_ID = "ad-id"

        fun getInstance(application: Application, serviceComponent: ComponentName) =
            instance ?: synchronized(this) {
                instance ?: AudioServiceViewModel(application, serviceComponent).also { instance = it }
            }
    }

    init {
        // Runs after every property initializer above, so database is assigned last during
        // construction.
        database = EpisodesDatabase.getInstance(app).episodesDao
    }
}
