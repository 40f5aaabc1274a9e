/*
 * Runs the media browser service that owns an ExoPlayer, the media session and the now-playing
 * notification, and serves a browse tree to Android Auto. onCreate wires the session to a
 * MediaSessionConnector that uses AudioPlaybackPreparer for prepare requests and
 * StreamMetadataProvider for metadata, and watches the view model's now-playing item to choose
 * which transport actions are enabled. When a car projection connection is reported, streams and
 * grouped programs are loaded on IO into fields and a BrowseTree, from which onLoadChildren builds
 * media items with group title hints. Playback state and metadata changes reach updateNotification
 * through a controller callback, which moves the service in and out of the foreground.
 */
package org.alsavia.android.audio

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.car.app.connection.CarConnection
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ServiceLifecycleDispatcher
import androidx.media.MediaBrowserServiceCompat

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.util.Util
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.models.Group
import com.selletix.doppelganger.datasource.models.Program
import com.selletix.doppelganger.datasource.models.Stream
import com.selletix.doppelganger.datasource.models.responses.ProgramsResponse

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.InternalSerializationApi

import org.alsavia.android.App
import org.alsavia.android.R
import org.alsavia.android.auto.BrowseTree
import org.alsavia.android.auto.HOME_MEDIA_ROOT_ID
import org.alsavia.android.auto.MEDIA_BROWSABLE_ROOT_ID
import org.alsavia.android.auto.MEDIA_SEARCH_SUPPORTED
import org.alsavia.android.auto.METADATA_KEY_FLAGS
import org.alsavia.android.auto.PackageValidator
import org.alsavia.android.auto.PROGRAMS_MEDIA_ROOT_ID
import org.alsavia.android.ui.utils.GlobalConstants
import org.alsavia.android.ui.utils.checkInternetConnection
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.ui.utils.logEvent
import org.alsavia.android.utils.InjectorUtils
import org.alsavia.android.viewmodels.AudioServiceViewModel

/**
 * Root given to callers the package validator does not recognise; onLoadChildren answers it with
 * no children.
 */
private const val EMPTY_MEDIA_ROOT_ID = "laist:empty"

/**
 * Constants to identify the category of a media item when represented with Android Auto, AKA Media
 * Browser.
 */

private const val CONTENT_STYLE_SUPPORTED = "android.media.browse.CONTENT_STYLE_SUPPORTED"
/**
 * Root-hint keys telling browsers how to lay out browsable and playable items; onGetRoot sends
 * list style for both.
 */
private const val CONTENT_STYLE_BROWSABLE_HINT = "android.media.browse.CONTENT_STYLE_BROWSABLE_HINT"
private const val CONTENT_STYLE_PLAYABLE_HINT = "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT"

/**
 * 1 is the list value and 2 the grid value for those hints.
 */
private const val CONTENT_STYLE_LIST = 1
private const val CONTENT_STYLE_GRID = 2

private const val MEDIA_SESSION_TAG = "laist"
/**
 * Util.getUserAgent combines this with app version and platform details into the string sent with
 * every stream and segment request.
 */
private const val USER_AGENT = "laist"

private const val CUSTOM_ACTION_REWIND = "org.alsavia.android.rewind"
private const val CUSTOM_ACTION_FAST_FORWARD = "org.alsavia.android.fastForward"

/**
 * Implements LifecycleOwner through ServiceLifecycleDispatcher so LiveData such as the car
 * connection type and the now-playing item can be observed with the service as owner.
 */
@InternalSerializationApi
class AudioService : MediaBrowserServiceCompat(), LifecycleOwner {

    companion object {
        /**
         * Filled by loadStreamsAndPrograms and read by AudioPlaybackPreparer to match search
         * queries and to tell live stream ids from episode ids; null until the first successful
         * load.
         */
        var streams: List<Stream>? = null
    }

    /**
     * A SupervisorJob, so one failing notification update does not cancel the others launched in
     * this scope.
     */
    private val serviceJob = SupervisorJob()
    private val serviceScope = CoroutineScope(Dispatchers.Main + serviceJob)

    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaSessionConnector: MediaSessionConnector
    private lateinit var mediaController: MediaControllerCompat
    private lateinit var notificationBuilder: NotificationBuilder
    private lateinit var notificationManager: NotificationManagerCompat
    private lateinit var becomingNoisyReceiver: BecomingNoisyReceiver
    private lateinit var packageValidator: PackageValidator
    /**
     * True once startForeground has been attempted; updateNotification uses it to enter the
     * foreground only on the first playing state and to leave it only once.
     */
    private var isForegroundService = false
    private lateinit var userAgent: String
    /**
     * Music content for media usage; applied with audio-focus handling turned on, so the player
     * requests and yields focus itself.
     */
    private val audioAttributes = AudioAttributes.Builder()
        .setContentType(C.CONTENT_TYPE_MUSIC)
        .setUsage(C.USAGE_MEDIA)
        .build()
    /**
     * Created on first use in onCreate; the 30000 ms seek increments match the fixed 30 s steps in
     * onRewind and onFastForward. The audio attributes are set on a later main-looper turn, not
     * during construction.
     */
    private val exoPlayer: ExoPlayer by lazy {
        ExoPlayer.Builder(this).setSeekBackIncrementMs(30000).setSeekForwardIncrementMs(30000).build()
            .also {
                Handler(mainLooper).post {
                    it.setAudioAttributes(audioAttributes, true)
                }
            }
    }

    /**
     * Same view-model provider the preparer uses; observed in onCreate for the now-playing item.
     */
    val audioServiceViewModel: AudioServiceViewModel by lazy {
        InjectorUtils.provideMusicServiceConnection(application)
    }

    /**
     * Browse data filled by loadStreamsAndPrograms: programs is the concatenation of up to four
     * group lists, which are also kept separately for the group title hints.
     */
    private var browseTree: BrowseTree? = null
    private var programs: List<Program>? = null
    private var groups: List<Group>? = null
    private var firstGroupPrograms: List<Program>? = null
    private var secondGroupPrograms: List<Program>? = null
    private var thirdGroupPrograms: List<Program>? = null
    private var fourthGroupPrograms: List<Program>? = null
    /**
     * Reset on disconnect so androidAutoEntered is logged again on the next projection.
     */
    private var isInitialConnectionComplete = false

    override fun onCreate() {
        // ServiceLifecycleDispatcher expects this call before super.onCreate, so observers see the
        // create event first.
        dispatcher.onServicePreSuperOnCreate()
        super.onCreate()

        // Every connection-type change is passed on; only a projection connection triggers
        // loading, which is retried every 2 s until it succeeds.
        val carConnection = CarConnection(this).also {
            it.type.observe(this, { connectionState -> retryLoadStreamsAndPrograms(connectionState) })
        }

        userAgent = Util.getUserAgent(this, USER_AGENT)

        // Tapping the session or notification opens the app's launch activity; the intent is null
        // if the package has no launcher entry.
        val sessionActivityPendingIntent =
            packageManager?.getLaunchIntentForPackage(packageName)?.let { sessionIntent ->
                PendingIntent.getActivity(this, 0, sessionIntent, PendingIntent.FLAG_IMMUTABLE)
            }

        mediaSession = MediaSessionCompat(baseContext, MEDIA_SESSION_TAG).apply {
            setSessionActivity(sessionActivityPendingIntent)

            setCallback(mediaSessionCallback)

            setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)

            // Publishes the session token to browser clients; it has to be set in onCreate so
            // clients can connect.
            this@AudioService.sessionToken = sessionToken

            isActive = true
        }

        // A controller on this service's own session, used to receive the metadata and state
        // changes that drive the notification.
        mediaController = MediaControllerCompat(this, mediaSession).also {
            it.registerCallback(MediaControllerCallback())
        }

        // The connector drives the session from the player's state and routes prepare requests and
        // custom commands to the preparer.
        mediaSessionConnector = MediaSessionConnector(mediaSession)
        val playbackPreparer = AudioPlaybackPreparer(exoPlayer, userAgent, application)
        val metadataProvider = StreamMetadataProvider(application)

        mediaSessionConnector.setPlaybackPreparer(playbackPreparer)
        mediaSessionConnector.setMediaMetadataProvider(metadataProvider)
        mediaSessionConnector.setPlayer(exoPlayer)

        val featureTimeShifting = Doppelganger.config.features_time_shifting

        // Enabled transport actions follow the stream type stored in the item's metadata; valueOf
        // throws if the stored name isn't a StreamType.
        audioServiceViewModel.nowPlaying.observe(this, { media ->

            val streamType: StreamType = media.getString(MetadataKey.STREAM_TYPE)?.let {
                StreamType.valueOf(it)
            } ?: StreamType.NONE

            when (streamType) {
                StreamType.LIVE_STREAM -> {
                    // With time shifting, live streams also allow seek, fast-forward and rewind;
                    // otherwise only play and pause.
                    if (featureTimeShifting == true) {
                        mediaSessionConnector.setEnabledPlaybackActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_FAST_FORWARD or PlaybackStateCompat.ACTION_REWIND)
                    } else {
                        mediaSessionConnector.setEnabledPlaybackActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE)
                    }

                }
                // On-demand items get only the play and pause actions; AD_STREAM and NONE leave
                // the previous set unchanged.
                StreamType.ON_DEMAND -> {

                    val streamType: StreamType = media.getString(MetadataKey.STREAM_TYPE)?.let {
                        StreamType.valueOf(it)
                    } ?: StreamType.NONE

                    if (streamType == StreamType.ON_DEMAND) {
                        mediaSessionConnector.setEnabledPlaybackActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE)
                    }
                }
                else -> Unit
            }
        })

        (application as App).player = exoPlayer

        notificationBuilder = NotificationBuilder(this)
        notificationManager = NotificationManagerCompat.from(this)
        // Bound to this session's token, so a noisy-audio broadcast pauses this session.
        becomingNoisyReceiver =
            BecomingNoisyReceiver(this, mediaSession.sessionToken)

        // Checks browser callers against the allowed-callers XML; onGetRoot uses the result to
        // choose the root.
        packageValidator = PackageValidator(this, R.xml.allowed_media_browser_callers)
    }

    /**
     * Only a projection state triggers a load, 2000 ms after the change, on IO. A failed load
     * calls this again with the same captured state, so loading keeps being rescheduled every 2 s
     * until it succeeds.
     */
    internal fun retryLoadStreamsAndPrograms(connectionState: Int) {
        // Receives anything that escapes the coroutine, so it is printed instead of reaching the
        // thread's default handler.
        val handler = CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
        }

        if (connectionState == CarConnection.CONNECTION_TYPE_PROJECTION) {
            Handler(Looper.getMainLooper()).postDelayed({
                CoroutineScope(Dispatchers.IO + handler).launch {
                    try {
                        loadStreamsAndPrograms()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        retryLoadStreamsAndPrograms(connectionState)
                    }
                }
            }, 2000)

        }
    }

    /**
     * Makes blocking repository calls, so callers run it off the main thread. It throws when the
     * program response or a needed group list is null, which the retry loop catches.
     */
    internal fun loadStreamsAndPrograms() {

        val sharedPrefs = getSharedPreferences(
            application.getString(R.string.shared_preferences_file_key),
            Context.MODE_PRIVATE
        )

        val baseUrl = getBaseUrl(sharedPrefs)

        // Published through the companion object, where AudioPlaybackPreparer reads it.
        streams = baseUrl?.let { DoppelgangerRepository.streams.getAllStreams(it, false) }

        val responseData: ProgramsResponse? =
            baseUrl?.let { DoppelgangerRepository.programs.getAllPrograms(it, false) }

        groups = responseData?.groups

        // The first group's programs start the combined list; first() throws on an empty group
        // list.
        firstGroupPrograms = groups
            ?.first()
            ?.let { baseUrl?.let { url -> DoppelgangerRepository.programs.getProgramsByGroup(it, url) } }

        programs = firstGroupPrograms

        // Each further group up to the fourth is fetched and appended in group order: with three
        // groups, programs ends as first + second + third, and groups past the fourth are not
        // loaded.
        if (groups!!.size >= 2) {
            secondGroupPrograms = groups
                ?.get(1)
                ?.let { baseUrl?.let { url -> DoppelgangerRepository.programs.getProgramsByGroup(it, url) } }

            programs = programs!! + secondGroupPrograms!!
        }

        if (groups!!.size >= 3) {
            thirdGroupPrograms = groups
                ?.get(2)
                ?.let { baseUrl?.let { url -> DoppelgangerRepository.programs.getProgramsByGroup(it, url) } }

            programs = programs!! + thirdGroupPrograms!!
        }

        if (groups!!.size >= 4) {
            fourthGroupPrograms = groups
                ?.get(3)
                ?.let { baseUrl?.let { url -> DoppelgangerRepository.programs.getProgramsByGroup(it, url) } }

            programs = programs!! + fourthGroupPrograms!!
        }

        // The tree is replaced only when both lists exist; otherwise the previous tree, or null,
        // remains.
        if (streams != null && programs != null) {
            browseTree = BrowseTree(applicationContext, streams as List<Stream>, programs!!)
        }

        baseUrl?.let { DoppelgangerRepository.settings.getSettings(it) }

        // Tells subscribed browsers to reload the root's children from the new data.
        notifyChildrenChanged(MEDIA_BROWSABLE_ROOT_ID)
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        // Detaching lets the coroutine below send the result later; sendResult must be called
        // exactly once on every path.
        result.detach()

        // Unknown callers get the empty root, which has no children.
        if (parentId == EMPTY_MEDIA_ROOT_ID) {
            result.sendResult(null)
            return
        }

        // Attaches an observer that logs androidAutoEntered on the first projection state.
        val carConnection = CarConnection(this).also {
            it.type.observe(this, { connectionState -> isConnectedToAndroidAuto(connectionState) })
        }

        // Build the media items off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // Runs on IO; with no tree yet or an unknown parentId the result is an empty list.
            val nodes = browseTree?.get(parentId)
            val mediaItems = nodes?.let { itemList ->
                parentId.let { androidAutoProgramId ->
                    itemList.map { metadata ->
                        val description = MediaDescriptionCompat.Builder()
                            .setMediaId(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                            .setTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                            .setSubtitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
                            .setIconUri(Uri.parse(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)))
                            .setExtras(Bundle().apply {
                                val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

                                // Under the home root each item gets a live-stream or
                                // favourite-programs group title, depending on whether its id
                                // belongs to a stream.
                                if (androidAutoProgramId == HOME_MEDIA_ROOT_ID) {
                                    if (streams!!.any { it.id == mediaId }) {
                                        putString(
                                            "android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT",
                                            "Live Stream"
                                        )
                                    } else {
                                        putString(
                                            "android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT",
                                            "Favorite Programs"
                                        )
                                    }
                                } else if (androidAutoProgramId == PROGRAMS_MEDIA_ROOT_ID) {
                                    // Under the programs root the hint is the name of the first
                                    // group list containing the id: an id found in
                                    // secondGroupPrograms gives index 1 and groups[1].name, since
                                    // the lists are in group order.
                                    val programLists = listOf(
                                        firstGroupPrograms!!,
                                        secondGroupPrograms,
                                        thirdGroupPrograms,
                                        fourthGroupPrograms
                                    )

                                    val index = programLists.indexOfFirst { programList ->
                                        programList?.any { program -> program.id == mediaId } ?: false
                                    }

                                    // Ids found in no group list get no title hint.
                                    if (index >= 0) {
                                        putString(
                                            "android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT",
                                            groups!![index].name
                                        )
                                    }
                                }

                                // Every item carries its parent id under ANDROID_AUTO_PROGRAM_ID,
                                // the key onPrepareFromMediaId reads as the program id.
                                putString(GlobalConstants.ANDROID_AUTO_PROGRAM_ID, androidAutoProgramId)
                            })
                            .build()
                        // Browsable or playable flags come from the tree's metadata.
                        MediaBrowserCompat.MediaItem(
                            description,
                            metadata.getLong(METADATA_KEY_FLAGS).toInt()
                        )
                    }.toMutableList()
                }
            }
            result.sendResult(mediaItems ?: mutableListOf())
        }
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot? {

        val isKnownCaller = packageValidator.isKnownCaller(clientPackageName, clientUid)

        val rootExtras = Bundle().apply {
            // Search is offered to known callers, and to unknown ones only when the tree allows
            // it.
            putBoolean(
                MEDIA_SEARCH_SUPPORTED,
                isKnownCaller || browseTree?.searchableByUnknownCaller == true
            )
            putBoolean(CONTENT_STYLE_SUPPORTED, true)
            putInt(
                CONTENT_STYLE_BROWSABLE_HINT,
                CONTENT_STYLE_LIST
            )
            putInt(
                CONTENT_STYLE_PLAYABLE_HINT,
                CONTENT_STYLE_LIST
            )
        }

        // Unknown callers get the empty root, so they can connect but browse nothing.
        return if (isKnownCaller) {
            BrowserRoot(MEDIA_BROWSABLE_ROOT_ID, rootExtras)
        } else {
            BrowserRoot(EMPTY_MEDIA_ROOT_ID, rootExtras)
        }
    }

    private val mediaSessionCallback = object : MediaSessionCompat.Callback() {

        // A new preparer is built for each search and run with playWhenReady true.
        override fun onPlayFromSearch(query: String?, extras: Bundle?) {
            val playbackPreparer = AudioPlaybackPreparer(exoPlayer, userAgent, application)

            playbackPreparer.apply {
                query?.let {
                    onPrepareFromSearch(it, true, extras)
                }
            }
        }

        // Each handler acts on the player and then publishes a matching state by hand: speed 1
        // while playing, 0 when paused.
        override fun onPlay() {
            exoPlayer.play()
            mediaSession.setPlaybackState(
                PlaybackStateCompat.Builder().setState(
                    PlaybackStateCompat.STATE_PLAYING,
                    exoPlayer.currentPosition,
                    1f
                ).build()
            )
        }

        override fun onPause() {
            exoPlayer.pause()

            mediaSession.setPlaybackState(
                PlaybackStateCompat.Builder().setState(
                    PlaybackStateCompat.STATE_PAUSED,
                    exoPlayer.currentPosition,
                    0f
                ).build()
            )
        }

        // Reports PLAYING at the target position whatever the state was before the seek.
        override fun onSeekTo(pos: Long) {
            exoPlayer.seekTo(pos)
            mediaSession.setPlaybackState(
                PlaybackStateCompat.Builder().setState(
                    PlaybackStateCompat.STATE_PLAYING,
                    pos,
                    1f
                ).build()
            )
        }

        override fun onRewind() {
            // Steps 30000 ms back from the current position, e.g. 95000 to 65000, and reports that
            // target as the new position.
            val skipMs = exoPlayer.currentPosition - 30000

            exoPlayer.seekTo(skipMs)
            mediaSession.setPlaybackState(
                PlaybackStateCompat.Builder().setState(
                    PlaybackStateCompat.STATE_PLAYING,
                    skipMs,
                    1f
                ).build()
            )
        }

        override fun onFastForward() {
            // Steps 30000 ms forward, e.g. 65000 to 95000, reported the same way.
            val skipMs = exoPlayer.currentPosition + 30000

            exoPlayer.seekTo(skipMs)
            mediaSession.setPlaybackState(
                PlaybackStateCompat.Builder().setState(
                    PlaybackStateCompat.STATE_PLAYING,
                    skipMs,
                    1f
                ).build()
            )
        }
    }

    /**
     * Initialised at construction, before onCreate calls into it; it backs the lifecycle that
     * every observe call here uses.
     */
    private val dispatcher: ServiceLifecycleDispatcher = ServiceLifecycleDispatcher(this)

    override val lifecycle: Lifecycle
        get() = dispatcher.lifecycle

    /**
     * Lifecycle events are forwarded to the dispatcher before super, as it expects.
     */
    override fun onBind(intent: Intent?): IBinder? = run {
        dispatcher.onServicePreSuperOnBind()
        super.onBind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        dispatcher.onServicePreSuperOnStart()
        return super.onStartCommand(intent, flags, startId)
    }


    /**
     * Removing the task stops playback and tears down foreground state: player stopped, noisy
     * receiver unregistered, notification removed and cancelled, service stopped.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        dispatcher.onServicePreSuperOnDestroy()
        CarConnection(this).type.removeObserver(
            { connectionState ->
                isConnectedToAndroidAuto(
                    connectionState
                )
            }
        )
        CarConnection(this).type.removeObserver(
            { connectionState ->
                retryLoadStreamsAndPrograms(
                    connectionState
                )
            }
        )
        CarConnection(this).type.removeObserver(
            { connectionState ->
                stopPlaybackWhenNoNetwork(
                    connectionState
                )
            }
        )
        exoPlayer.stop()
        becomingNoisyReceiver.unregister()
        removeNowPlayingNotification()
        notificationManager.cancel(NOW_PLAYING_NOTIFICATION)
        removeNowPlayingNotification()
        stopSelf()
        // NONE makes any later updateNotification build no notification.
        StreamMetadata.type = StreamType.NONE
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.onServicePreSuperOnDestroy()
        CarConnection(this).type.removeObserver(
            { connectionState ->
                isConnectedToAndroidAuto(
                    connectionState
                )
            }
        )
        CarConnection(this).type.removeObserver(
            { connectionState ->
                retryLoadStreamsAndPrograms(
                    connectionState
                )
            }
        )
        CarConnection(this).type.removeObserver(
            { connectionState ->
                stopPlaybackWhenNoNetwork(
                    connectionState
                )
            }
        )
        // The session is deactivated and released before the player; neither can be used
        // afterwards.
        mediaSession.isActive = false
        mediaSession.release()
        exoPlayer.release()
    }

    /**
     * Routes session changes into updateNotification on serviceScope, where it can suspend while
     * artwork loads.
     */
    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // A metadata change re-renders the notification with the current playback state.
            mediaController.playbackState?.let { serviceScope.launch { updateNotification(it) } }

        }

        override fun onPlaybackStateChanged(newState: PlaybackStateCompat?) {
            newState?.let { serviceScope.launch { updateNotification(it) } }

            // While offline, each state change adds an observer that stops playback if a car
            // projection is active.
            if (!checkInternetConnection(application)) {
                CarConnection(this@AudioService).type.observe(
                    this@AudioService,
                    { connectionState -> stopPlaybackWhenNoNetwork(connectionState) })
            }
        }
    }

    /**
     * Leaves the foreground and removes its notification in one step.
     */
    private fun removeNowPlayingNotification() {
        stopForeground(STOP_FOREGROUND_REMOVE)
    }

    internal fun isConnectedToAndroidAuto(connectionState: Int) {
        when (connectionState) {
            CarConnection.CONNECTION_TYPE_NOT_CONNECTED -> {
                isInitialConnectionComplete = false
            }
            CarConnection.CONNECTION_TYPE_PROJECTION -> {
                if (!isInitialConnectionComplete) {
                    logEvent("androidAutoEntered")
                    // Logged only once per connection
                    isInitialConnectionComplete = true
                }
            }
        }
    }

    /**
     * Stops the player only when projected to a car.
     */
    internal fun stopPlaybackWhenNoNetwork(connectionState: Int) {
        if (connectionState == CarConnection.CONNECTION_TYPE_PROJECTION) {
            exoPlayer.stop()
        }
        CarConnection(this@AudioService).type.removeObserver(
            { connectionState -> stopPlaybackWhenNoNetwork(connectionState) })
    }

    /**
     * Updates the now-playing notification, the noisy receiver and the foreground state
     * for a change of the [MediaSessionCompat] playback state.
     */
    internal suspend fun updateNotification(state: PlaybackStateCompat) {

        // The notification is null without metadata, in STATE_NONE, or when StreamMetadata.type is
        // neither LIVE_STREAM nor ON_DEMAND, for example while an ad plays as AD_STREAM.
        val updatedState = state.state

        // Skip building a notification when in an idle state (like when playback is stopped).
        val notification = if (mediaController.metadata == null || updatedState === PlaybackStateCompat.STATE_NONE ||
            StreamMetadata.type != StreamType.LIVE_STREAM &&
            StreamMetadata.type != StreamType.ON_DEMAND
        ) {
            null
        } else {
            notificationBuilder.buildNotification(mediaSession.sessionToken)
        }

        // Playing or buffering: listen for noisy-audio broadcasts and post the notification; with
        // a null notification the service is not moved to the foreground.
        if (updatedState == PlaybackStateCompat.STATE_PLAYING || updatedState == PlaybackStateCompat.STATE_BUFFERING) {
            becomingNoisyReceiver.register()

            // Place the service into the foreground, ensuring that the associated notification
            // is kept up to date as the state changes.
            notification?.let {
                notificationManager.notify(NOW_PLAYING_NOTIFICATION, it)
                if (!isForegroundService) {

                    // The service is first started so it outlives unbinding, then promoted to the
                    // foreground with the notification.
                    try {
                        ContextCompat.startForegroundService(
                            applicationContext,
                            Intent(applicationContext, this@AudioService.javaClass)
                        )
                        startForeground(NOW_PLAYING_NOTIFICATION, notification)
                    } catch (e: Exception) {
                        // If either call throws, an immutable PendingIntent alarm on
                        // elapsed-realtime time wakes the device and restarts the service 1000 ms
                        // later.
                        e.printStackTrace()
                        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
                        val intent = Intent(applicationContext, AudioService::class.java)
                        val pendingIntent = PendingIntent.getService(applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent)
                    }

                    // Set even after a failure, so no new attempt is made until a non-playing
                    // state clears it.
                    isForegroundService = true
                }
            }

        } else {
            // Any other state unregisters the receiver; the foreground is only left if it was
            // entered.
            becomingNoisyReceiver.unregister()

            if (isForegroundService) {
                // DETACH keeps the notification on screen but lets the user dismiss it.
                stopForeground(STOP_FOREGROUND_DETACH)
                isForegroundService = false

                // If playback has ended, also stop the service.
                if (updatedState == PlaybackStateCompat.STATE_NONE) {
                    stopSelf()
                }

                // A paused item keeps an updated notification; with none to show, it is removed
                // and cancelled.
                if (notification != null) {
                    notificationManager.notify(NOW_PLAYING_NOTIFICATION, notification)
                } else {
                    removeNowPlayingNotification()
                    notificationManager.cancel(NOW_PLAYING_NOTIFICATION)
                }
            }
        }

    }
}
