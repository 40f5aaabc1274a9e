/*
 * Hosts the tab screens and a bottom-sheet audio player, and turns OneSignal notification taps
 * into playback, article or URL actions. onCreate reads shared preferences, inflates the layout,
 * ties the sheet to the player view model and builds the bottom bar from a parsed DisplayOrder,
 * adding one fragment per home, listen or settings tab; tab taps hide the active fragment and show
 * the target. Player status flows from the view model into changePlayerStatus, which sets the
 * sheet state and accessibility flags, while user collapses of the sheet call back into
 * toggleVisibility. Notification taps ask HomeViewModel to refresh data, then act on the next
 * emission of that LiveData.
 */
package org.alsavia.android.ui.activities

import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.animation.Animation
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.Player
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.onesignal.OneSignal
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.models.Episode
import com.selletix.doppelganger.datasource.models.Group
import com.selletix.doppelganger.datasource.models.ItemListItemItem
import com.selletix.doppelganger.datasource.models.Program
import com.selletix.doppelganger.datasource.models.Stream
import org.json.JSONObject
import kotlin.jvm.internal.Ref
import org.alsavia.android.App
import org.alsavia.android.R
import org.alsavia.android.audio.StreamMetadata
import org.alsavia.android.audio.StreamType
import org.alsavia.android.database.EpisodeEntity
import org.alsavia.android.database.EpisodesDatabase
import org.alsavia.android.databinding.ActivityMainBinding
import org.alsavia.android.extensions.observeOnce
import org.alsavia.android.models.AnalyticsEvent
import org.alsavia.android.models.DisplayOrder
import org.alsavia.android.ui.fragments.HomeFragment
import org.alsavia.android.ui.fragments.ProgramDetailFragment
import org.alsavia.android.ui.fragments.ScheduleFragment
import org.alsavia.android.ui.fragments.SegmentNavigatorFragment
import org.alsavia.android.ui.fragments.SettingsFragment
import org.alsavia.android.ui.utils.NetworkMonitor
import org.alsavia.android.ui.utils.animationInFromLeft
import org.alsavia.android.ui.utils.animationInFromRight
import org.alsavia.android.ui.utils.animationOutToLeft
import org.alsavia.android.ui.utils.animationOutToRight
import org.alsavia.android.ui.utils.animationUp
import org.alsavia.android.ui.utils.checkInternetConnection
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.ui.utils.logEvent
import org.alsavia.android.ui.utils.openArticleViewer
import org.alsavia.android.ui.utils.setLiveStreamPlayAndStopEventsBundle
import org.alsavia.android.ui.utils.setOnDemandPlayEventBundle
import org.alsavia.android.utils.InjectorUtils
import org.alsavia.android.utils.JsonUtil
import org.alsavia.android.viewmodels.AudioServiceViewModel
import org.alsavia.android.viewmodels.HomeViewModel
import org.alsavia.android.viewmodels.PlayerStateViewModel
import org.alsavia.android.viewmodels.SettingsViewModel
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.InternalSerializationApi

/**
 * Most views and helpers are lateinit and set in onCreate, so code using binding, bottomBehaviour,
 * sharedPrefs or the animations needs onCreate to have run first; the fragments are lazy and built
 * on first read.
 */
@InternalSerializationApi
class MainActivity : AppCompatActivity() {

    /**
     * Deferred read of supportFragmentManager; other methods reach the same manager through
     * supportFragmentManager directly.
     */
    private val fragmentManager: FragmentManager by lazy {
        supportFragmentManager
    }

    /**
     * Built on first use from the application; onCreate first touches it for isPlaying, and the
     * notification handler uses it to start playback and set isNotificationClicked.
     */
    val audioServiceViewModel: AudioServiceViewModel by lazy {
        InjectorUtils.provideMusicServiceConnection(this.application)
    }

    /**
     * Set only when the parsed tab list has exactly one entry; onBackPressed then keeps the bar
     * hidden whatever fragment is visible.
     */
    var hasOnlyOneTab: Boolean = false

    /**
     * Obtained through PlayerStateViewModel.get; playback code here reads its status, while
     * onCreate observes and toggles the viewModel property declared further down.
     */
    private val playerStateViewModel: PlayerStateViewModel by lazy {
        PlayerStateViewModel.get(this)
    }

    private val homeViewModel: HomeViewModel by lazy {
        HomeViewModel.get(this)
    }

    private val settingsViewModel: SettingsViewModel by lazy {
        SettingsViewModel.get(this)
    }

    /**
     * Both scopes below share this job, so cancelling it stops work launched in either scope.
     */
    private var job: CompletableJob = Job()
    /**
     * Runs on the main thread; used for the episode database read and the navigation that follows
     * it.
     */
    private var uiScope: CoroutineScope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Runs on the IO dispatcher; used for HomeViewModel refresh calls made on notification taps.
     */
    private var ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO + job)

    /**
     * Read from preferences in onCreate; when null, the live stream lookup and the on-demand
     * analytics lookup are skipped.
     */
    private var baseUrl: String? = null

    /**
     * Set when an article notification is opened; the next collapse or expand of the sheet clears
     * it, and a collapse seen while it is set does not toggle the player.
     */
    private var isArticlePushNotificationClicked: Boolean = false

    private lateinit var binding: ActivityMainBinding

    /**
     * Set in setUpBottomNavigation; reading it before onCreate reaches that point throws
     * UninitializedPropertyAccessException.
     */
    lateinit var displayOrder: DisplayOrder

    private lateinit var bottomBehaviour: BottomSheetBehavior<View>
    private lateinit var sharedPrefs: SharedPreferences

    private lateinit var animationInFromRight: Animation
    private lateinit var animationOutToLeft: Animation

    private lateinit var animationOutToRight: Animation
    private lateinit var animationInFromLeft: Animation
    /**
     * Played when the small player goes from gone to visible in changePlayerStatus.
     */
    private lateinit var animationUp: Animation
    /**
     * The 1-based index among all tabs of each home tab, in bar order.
     */
    private val homeTabIds = ArrayList<Int>()
    /**
     * Each initialiser returns a new fragment on its first read, never a shared instance.
     */
    private val homeFragment1: HomeFragment by lazy { HomeFragment() }
    private val homeFragment2: HomeFragment by lazy { HomeFragment() }
    private val homeFragment3: HomeFragment by lazy { HomeFragment() }
    private val homeFragment4: HomeFragment by lazy { HomeFragment() }
    /**
     * Added hidden by addListenTab once programs arrive, and shown when the listen feature tab is
     * picked.
     */
    private val programDetailFragment: ProgramDetailFragment by lazy { ProgramDetailFragment() }
    /**
     * The fragment now shown in nav_host_fragment; each tab switch hides it, shows the target and
     * stores the target here. Its initial value reads homeFragment1, so that fragment is built
     * when the activity is constructed.
     */
    private var activeFragment: Fragment = homeFragment1
    /**
     * Added hidden by addSettingsTab and shown when the settings feature tab is picked.
     */
    private val settingsFragment: SettingsFragment by lazy { SettingsFragment() }
    /**
     * Set during setUpBottomNavigation from tab features; they decide which extra fragments are
     * added and how onBackPressed sets bar visibility.
     */
    private var hasListenTab: Boolean = false
    private var hasSettingsTab: Boolean = false
    /**
     * Mirrors whether the bottom bar was last set to GONE by this activity; every place here that
     * changes the bar's visibility also updates this flag.
     */
    var isBottomNavigationGone: Boolean = false
    /**
     * Built in onCreate, registered in onResume and unregistered in onDestroy.
     */
    private lateinit var networkMonitor: NetworkMonitor
    /**
     * True while navigateToScheduleFragment waits and commits, so the sheet callback ignores state
     * changes caused by its toggle.
     */
    private var navigatingFromPlayer: Boolean = false


    companion object {
        /**
         * Lives in the companion, so one list is shared by every instance of this activity for the
         * whole process.
         */
        private val analyticsEvents = ArrayList<AnalyticsEvent>()

        /**
         * Returns the mutable list itself, not a copy, so callers add to and read the same list.
         */
        fun getAnalyticsEvents(): ArrayList<AnalyticsEvent> {
            return analyticsEvents
        }

        /**
         * Casts the fragment's host; throws when the fragment is detached or hosted by a different
         * activity class.
         */
        fun getInstance(owner: Fragment): MainActivity {
            return owner.activity as MainActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every preference access here goes through this file, so it must be assigned before
        // baseUrl, stream_type or the retry counters are used.
        sharedPrefs =
            getSharedPreferences(getString(R.string.shared_preferences_file_key), MODE_PRIVATE)
        // Clears stream_type on every creation; playOnDemandEpisode writes ON_DEMAND into it when
        // an episode notification is handled.
        sharedPrefs.edit().putString("stream_type", "").apply()

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // Read once here; later changes to the stored base URL are not seen by the notification
        // handler, which uses this copy.
        baseUrl = sharedPrefs.getBaseUrl()

        animationInFromLeft = animationInFromLeft(this)

        animationInFromRight = animationInFromRight(this)

        animationOutToLeft = animationOutToLeft(this)

        animationOutToRight = animationOutToRight(this)

        animationUp = animationUp(this)


        binding.apply {
            // The sheet behaviour must exist before the callback below and before
            // changePlayerStatus sets its state.
            bottomBehaviour = BottomSheetBehavior.from(standardBottomSheet)
        }

        // User collapses toggle the player state so the view model stays in step with the sheet.
        // The article flag absorbs one collapse or expand caused by opening an article, and
        // navigatingFromPlayer absorbs every change during schedule navigation.
        bottomBehaviour.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (!navigatingFromPlayer) {
                    when (newState) {
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            if (!isArticlePushNotificationClicked)
                                viewModel.toggleVisibility()
                            else isArticlePushNotificationClicked = false
                        }
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            if (isArticlePushNotificationClicked)
                                isArticlePushNotificationClicked = false
                        }
                    }
                }
            }

            // Required by the abstract callback; slide offsets are not used.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
        // LiveData sends its current value when the activity starts, so the player layout matches
        // the status from the first frame on.
        viewModel.playerStatusVisibility.observe(this) {
            changePlayerStatus(it)
        }

        // When audio is already playing at creation, the status is toggled once so a player is
        // shown for it.
        if (audioServiceViewModel.isPlaying) {
            viewModel.toggleVisibility()
        }

        // Needs binding and sharedPrefs set, as it reads the layout's bottom bar and the base URL.
        initializeApp()

        binding.retryButton.setOnClickListener {
            // Retry goes to the fragment for this config, found by its tag: HomeFragment when
            // the settings button is enabled, otherwise SettingsFragment for "laist2".
            if (Doppelganger.config.ui_contentscreen_settings_button == true) {
                val fragment =
                    fragmentManager.findFragmentByTag("home_fragment") as HomeFragment
                fragment.retry()
            } else if (Doppelganger.config.app_code == "laist2") {
                val fragment =
                    fragmentManager.findFragmentByTag("settings_fragment") as SettingsFragment
                fragment.retry()
            }
            // Shown after either branch, and also when neither config branch matched and no
            // fragment was asked to retry.
            displayLoadingScreen()
        }

        // An empty observer keeps the settings LiveData active for as long as the activity lives:
        // it takes the settings response and does nothing with it.
        settingsViewModel.settings.observe(this, { })

        // Registered here and cleared in onDestroy, so taps are routed to the newest created
        // instance.
        setOneSignalNotificationOpenedHandler()

        // Must be assigned before onResume, which registers its callback; onCreate always runs
        // first.
        networkMonitor = NetworkMonitor(applicationContext)
    }

    /**
     * viewModels keeps one instance in this activity's ViewModelStore, so the factory runs only
     * when none exists yet, and it receives a fresh empty SavedStateHandle.
     */
    val viewModel: PlayerStateViewModel by viewModels {
        PlayerStateViewModel.Factory(
            application,
            0,
            SavedStateHandle()
        )
    }

    private val player by lazy {
        (application as App).player
    }

    private val episodesDao by lazy {
        EpisodesDatabase.getInstance(this).episodesDao
    }

    /**
     * Only the call that returns the LiveData runs on the IO dispatcher; values arrive later
     * through observers, which LiveData calls on the main thread.
     */
    private suspend fun getEpisodeFromDatabaseById(episodeId: String): LiveData<EpisodeEntity?> {
        return withContext(Dispatchers.IO) {
            return@withContext episodesDao.getEpisodeById(episodeId)
        }
    }


    /**
     * Starts live playback and, if both players are hidden, toggles the status once so a player
     * appears.
     */
    private fun playLiveStream() {
        audioServiceViewModel.playLiveStream()
        if (playerStateViewModel.getStatus() == PlayerStateViewModel.HIDE_BOTH_PLAYERS)
            playerStateViewModel.toggleVisibility()
    }

    private fun playOnDemandEpisode(programData: List<Program>, notificationData: JSONObject) {
        // getString throws JSONException when the payload has no episodeID.
        val episodeId = notificationData.getString("episodeID")
        // Takes the first episode with a matching id across all programs in list order; for
        // programs A [e1, e2] and B [e3] with episodeID e3, the result is e3.
        val episode = programData.asSequence()
            .mapNotNull { program -> program.episodes?.firstOrNull { it.id == episodeId }?.let { program to it } }
            .firstOrNull()?.second

        // Finds the program whose episode list contains that episode by equality; when no episode
        // matched, both episode and programId are null.
        val programId = episode
            ?.let { e ->
                programData.find { p -> p.episodes?.contains(e) == true }
            }?.id
        // Nothing changes in playback or preferences when the id is empty or no program holds the
        // episode.
        if (programId.isNullOrEmpty() || episodeId.isEmpty()) {
            return
        }

        // Cleared before the new episode starts.
        SegmentNavigatorFragment.hasSegments = false
        sharedPrefs.edit().putString("stream_type", StreamType.ON_DEMAND.toString()).apply()
        // A mutable box shared by the database observer and the player listener; its element stays
        // null until the database sends a value, and a null value means no stored progress.
        val storedEpisode = Ref.ObjectRef<EpisodeEntity>()
        // launch dispatches the body later on the main thread, so the pause and visibility steps
        // below run before the database read begins.
        uiScope.launch {
            val data = getEpisodeFromDatabaseById(episodeId)
            // Writes into the shared reference so the playback listener can read the stored
            // episode. The episode is opened on the first value, once the reference is set.
            data.observe ( this@MainActivity , { storedEpisode.element = it })
            observeOnce(data) { uiScope.launch { navToEpisode(programId, episode, storedEpisode) } }
        }

        // Toggles the current playback through resumeOrPause only when something is playing.
        if (audioServiceViewModel.isPlaying) audioServiceViewModel.resumeOrPause()
        if (playerStateViewModel.getStatus() == PlayerStateViewModel.HIDE_BOTH_PLAYERS)
            playerStateViewModel.toggleVisibility()
    }

    /**
     * Asks the audio service to play the episode after a short delay, then adds a listener that on
     * the first STATE_READY seeks to the stored progress, if any, and sets playWhenReady.
     */
    private suspend fun navToEpisode(
        programId: String?,
        episode: Episode,
        storedEpisode: Ref.ObjectRef<EpisodeEntity>
    ) {
        // Short pause before playback is started.
        delay(200L)

        programId?.let {
            audioServiceViewModel.playEpisode(
                programId,
                episode.id
            )
        }

        // The listener stays registered until the player reports STATE_READY.
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)

                if (playbackState == Player.STATE_READY) {
                    when {
                        // With no stored record, playback starts without a seek.
                        storedEpisode.element == null -> { }
                        // Episodes with several audios, or one audio with a positive duration,
                        // convert the stored percentage through the episode's own
                        // percentageToPlayedTime; audios must be non-null here.
                        episode.audios!!.size > 1 || (episode.audios!!.size == 1 && (episode.audios?.get(0)?.duration ?: 0L) > 0) -> {
                            val percentagePlayedAsLong = episode.percentageToPlayedTime(
                                storedEpisode.element!!.percentage!!
                            )

                            // The seek is skipped when the target is not at least 5000 below the
                            // stored duration, so a nearly finished episode is not resumed at its
                            // very end; the value is divided by 1000 before seeking.
                            if (percentagePlayedAsLong < (storedEpisode.element!!.duration!! - 5000)) {
                                audioServiceViewModel.seekTo(percentagePlayedAsLong.toInt() / 1000)
                            }
                        }
                        else -> {
                            // Multiplies before dividing: percentage 50 and duration 600000 give
                            // 300000, below 595000, so seekTo(300); percentage 100 gives 600000,
                            // not below 595000, so no seek.
                            val percentageDuration = storedEpisode.element!!.percentage!! *
                                storedEpisode.element?.duration!! / 100

                            if (percentageDuration < (storedEpisode.element!!.duration!! - 5000)) {
                                audioServiceViewModel.seekTo((percentageDuration / 1000).toInt())
                            }
                        }
                    }

                    // Removing itself makes the listener one-shot, so later READY states after
                    // seeks or buffering do not seek again.
                    player.playWhenReady = true
                    player.removeListener(this)
                }
            }
        })
    }

    /**
     * Refreshes lists, then on the next lists emission looks for the article in the first list and
     * opens the viewer at its carousel index, or falls back to the launch URL.
     */
    private fun openArticleViewerFragmentOrArticleLaunchUrl(
        articleId: String?,
        launchUrl: String?
    ) {
        // Set before any sheet change so the next collapse or expand is absorbed instead of
        // toggling the player.
        isArticlePushNotificationClicked = true

        // The refresh is skipped when the activity has not yet reached CREATED; the lists
        // observation below still runs.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            ioScope.launch {
                homeViewModel.updateListsData(false)
            }
        }
        // Holds only article items of the first list, so indices passed to the viewer count
        // articles only: items [article a1, video v1, article a2] give [a1, a2], and a2 opens at
        // index 1.
        val carouselArticles = arrayListOf<ItemListItemItem>()
        var isArticleFound = false
        observeOnce(homeViewModel.lists) { itemList ->
            carouselArticles.clear()

            // Only the first list is examined; when lists is empty, neither the viewer nor the
            // launch URL opens.
            itemList.firstOrNull()?.let { itemList ->
                if (itemList.type == "article") {
                    itemList.items
                        .filter { it.type == "article" }
                        .forEach { carouselArticles.add(it.item) }
                }

                if (carouselArticles.size > 0) {
                    carouselArticles.forEachIndexed { index, item ->
                        if (item.id == articleId) {
                            isArticleFound = true

                            navToArticle(index, carouselArticles)

                            // Returns at the first match, so later duplicates and the launch URL
                            // fallback are skipped.
                            return@observeOnce
                        }
                    }
                }

                // The launch URL opens only when the flag was never set.
                if (!isArticleFound) {
                    if (!launchUrl.isNullOrEmpty()) {
                        openLaunchUrl(launchUrl)
                    }
                }
            }
        }
    }

    /**
     * Opens the viewer on the carousel at the given index, and toggles the status once when the
     * large player is showing.
     */
    private fun navToArticle(index: Int, carouselArticles: ArrayList<ItemListItemItem>) {
        openArticleViewer(index, carouselArticles, fragmentManager)

        if (playerStateViewModel.getStatus() == PlayerStateViewModel.DISPLAY_LARGE_PLAYER) {
            playerStateViewModel.toggleVisibility()
        }
    }

    /**
     * startActivity throws ActivityNotFoundException when no installed app handles the parsed URI.
     */
    private fun openLaunchUrl(launchUrl: String){
        val launchUrlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl))
        launchUrlIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivity(launchUrlIntent)
    }

    /**
     * The handler runs for each tapped OneSignal notification; only its synchronous steps are
     * inside the try block, while observer callbacks run later.
     */
    private fun setOneSignalNotificationOpenedHandler() {
        OneSignal.setNotificationOpenedHandler { result ->
            audioServiceViewModel.isNotificationClicked.value = true
            var stream: Stream? = null
            val data = result?.notification?.additionalData
            val launchUrl = result?.notification?.launchURL
            // A payload without additional data opens only the launch URL, if one is given.
            if (data == null || data.length() == 0) {
                if (!launchUrl.isNullOrEmpty()) openLaunchUrl(launchUrl)
                return@setNotificationOpenedHandler
            }
            try {
                // Only the categories article, episode and liveStream act; any other category, or
                // no category, does nothing more.
                if (data.has("category")) {
                    when (data.getString("category")) {
                        "article" -> openArticleViewerFragmentOrArticleLaunchUrl(
                            data.getString("articleID"),
                            launchUrl
                        )
                        "episode" -> {
                            audioServiceViewModel.onNotificationClicked()
                            // Same refresh-then-observe pattern as for articles: programs are
                            // refreshed when the activity is at least CREATED, and playback waits
                            // for the next programs emission.
                            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) ioScope.launch {
                                homeViewModel.updateProgramsData(false)
                            }
                            observeOnce(homeViewModel.programs) { programResponse ->
                                StreamMetadata.type = StreamType.ON_DEMAND

                                programResponse?.programs?.let { playOnDemandEpisode(it, data) }
                            }
                            // Runs at once, not after the programs emission, so it reads whatever
                            // programs the repository holds at tap time.
                            logOnDemandPlayEvent(data)
                        }
                        "liveStream" -> {
                            audioServiceViewModel.onNotificationClicked()
                            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) ioScope.launch {
                                homeViewModel.updateStreamsData(false)
                            }
                            // The stream starts on the first streams emission, whatever its
                            // content: the list is ignored, its arrival only signals that live
                            // playback can start.
                            observeOnce(homeViewModel.streams) {
                                playLiveStream()
                            }
                            // Looks up the stream by the id currently in StreamMetadata; with no
                            // base URL, no stream is found and no event is logged.
                            stream =
                                baseUrl?.let {
                                    DoppelgangerRepository.streams
                                        .getStreamById(StreamMetadata.streamId, it)
                                }
                            // liveStreamPlay is logged only when a stream was found.
                            stream?.let { setLiveStreamPlayAndStopEventsBundle(it) }
                                ?.let { logEvent("liveStreamPlay", it) }
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions from JSON access or lookups are printed and the tap is otherwise
                // dropped.
                e.printStackTrace()
            }
        }
    }

    /**
     * Toggles the player away, waits 500 ms, then replaces nav_host_fragment with a new
     * ScheduleFragment on the back stack; lifecycleScope cancels the wait when the activity is
     * destroyed.
     */
    fun navigateToScheduleFragment() {
        navigatingFromPlayer = true
        viewModel.toggleVisibility()
        lifecycleScope.launch {
            delay(500)
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
                .replace(R.id.nav_host_fragment, ScheduleFragment(), "schedule_fragment")
                .addToBackStack("schedule_fragment")
                .commit()
            // Cleared after the commit is scheduled, so sheet state changes arriving during the
            // 500 ms wait are ignored by the callback.
            navigatingFromPlayer = false
        }
    }

    // status: 0 = player hidden, 1 = small player collapsed, 2 = player expanded
    private fun changePlayerStatus(status: Int) {
        when (status) {
            PlayerStateViewModel.HIDE_BOTH_PLAYERS -> {
                // Hiding the sheet may also reach the sheet callback, but only STATE_COLLAPSED and
                // STATE_EXPANDED act there.
                binding.smallLivePlayerFragment.visibility = View.GONE
                bottomBehaviour.state = BottomSheetBehavior.STATE_HIDDEN
            }
            PlayerStateViewModel.DISPLAY_SMALL_PLAYER -> {

                // Indexes the fragment list directly, so at least one fragment must be attached,
                // or this throws IndexOutOfBoundsException.
                fragmentManager.fragments[0].view?.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES

                fragmentManager.fragments[fragmentManager.fragments.size - 1].view?.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
                // The slide-up animation plays only when the small player was gone.
                if (binding.smallLivePlayerFragment.visibility == View.GONE) {
                    binding.smallLivePlayerFragment.visibility = View.VISIBLE
                    binding.smallLivePlayerFragment.startAnimation(animationUp)
                }
                bottomBehaviour.state = BottomSheetBehavior.STATE_COLLAPSED
                val feedbackFragment =
                    supportFragmentManager.findFragmentByTag("feedback_fragment")
                val feedBackTextEntryFragment =
                    supportFragmentManager.findFragmentByTag("feedback_text_entry_fragment")
                val feedBackNameEmailEntryFragment =
                    supportFragmentManager.findFragmentByTag("feedback_name_email_entry_fragment")
                val notificationsSettingsFragment =
                    supportFragmentManager.findFragmentByTag("notifications_settings_fragment")
                val articleViewerFragment =
                    supportFragmentManager.findFragmentByTag("article_viewer_fragment")


                // Stops at the first visible match; the bar is hidden while one of these fragments
                // is visible, and this branch never shows the bar again.
                when {
                    articleViewerFragment?.isVisible == true -> {
                        binding.bottomNavigation.visibility = View.GONE
                        isBottomNavigationGone = true
                    }
                    feedbackFragment?.isVisible == true -> {
                        binding.bottomNavigation.visibility = View.GONE
                        isBottomNavigationGone = true
                    }

                    feedBackTextEntryFragment?.isVisible == true -> {
                        binding.bottomNavigation.visibility = View.GONE
                        isBottomNavigationGone = true
                    }

                    feedBackNameEmailEntryFragment?.isVisible == true -> {
                        binding.bottomNavigation.visibility = View.GONE
                        isBottomNavigationGone = true
                    }
                    notificationsSettingsFragment?.isVisible == true -> {
                        binding.bottomNavigation.visibility = View.GONE
                        isBottomNavigationGone = true
                    }
                }
            }
            PlayerStateViewModel.DISPLAY_LARGE_PLAYER -> {
                bottomBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
                // Hides the top fragment and the one two below it from accessibility while the
                // large player covers them; fewer than three attached fragments make the second
                // index negative and throw.
                fragmentManager.fragments[fragmentManager.fragments.size - 1].view?.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                fragmentManager.fragments[fragmentManager.fragments.size - 3].view?.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            }
        }
    }

    /**
     * Shows only the loading view; the retry button and fragments call this before reloading.
     */
    fun displayLoadingScreen() {
        binding.loadingView.visibility = View.VISIBLE
        binding.errorView.visibility = View.GONE
        binding.successView.visibility = View.GONE
    }

    /**
     * Shows only the success view and restores the retry countdowns.
     */
    fun displaySuccessScreen() {
        binding.loadingView.visibility = View.GONE
        binding.errorView.visibility = View.GONE
        binding.successView.visibility = View.VISIBLE
        resetRetryCounters()
    }

    /**
     * Shows only the error view and restores the countdowns; the message depends on whether an
     * internet connection is found.
     */
    fun displayErrorScreen() {
        binding.loadingView.visibility = View.GONE
        binding.errorView.visibility = View.VISIBLE
        binding.successView.visibility = View.GONE
        resetRetryCounters()
        if (checkInternetConnection(application)) {
            binding.errorText.text = getString(R.string.default_loading_error_text)
        } else {
            binding.errorText.text = getString(R.string.no_internet_loading_error_text)
        }
    }

    /**
     * Writes 3 for each enabled feature's countdown with apply, which commits in the background;
     * with programs and lists enabled and livestream off, only two keys are written.
     */
    private fun resetRetryCounters() {
        if (Doppelganger.config.features_programs == true)
            sharedPrefs.edit().putInt("programs_retry_countdown", 3).apply()
        if (Doppelganger.config.features_livestream == true)
            sharedPrefs.edit().putInt("streams_retry_countdown", 3).apply()
        if (Doppelganger.config.features_lists == true)
            sharedPrefs.edit().putInt("lists_retry_countdown", 3).apply()
    }

    /**
     * Everything run on first start beyond onCreate's own steps is the bottom navigation setup.
     */
    private fun initializeApp() {
        setUpBottomNavigation()
    }

    private fun setUpBottomNavigation() {
        // All tab names, sections and features below come from this parsed display order, and the
        // tab index used everywhere is its position in tabs.
        displayOrder = JsonUtil.parseJson(this@MainActivity)
        val navItems = displayOrder.tabs
        val menu = binding.bottomNavigation.menu
        // A null tint keeps each drawable's own colours instead of the bar's tint.
        binding.bottomNavigation.itemIconTintList = null
        // Maps each item title to its tab index; with duplicate titles, the later index overwrites
        // the earlier, so both items route to the later tab.
        val map = LinkedHashMap<CharSequence?, Int>()
        // Items are added in tab order with order NONE, so menu index i matches tabs[i]; generated
        // ids are not used for routing.
        navItems.forEach { tabsItem ->
            menu.add(
                Menu.NONE,
                View.generateViewId(),
                Menu.NONE,
                tabsItem.name
            )
        }
        // A single tab hides the bar for good; onBackPressed keeps it hidden through
        // hasOnlyOneTab.
        if (navItems.size == 1) {
            binding.bottomNavigation.visibility = View.GONE
            hasOnlyOneTab = true
            isBottomNavigationGone = true
        }
        // Titles other than the five listed get no icon.
        for (i in 0 until binding.bottomNavigation.menu.size()) {
            map[binding.bottomNavigation.menu.getItem(i).title] = i
            when (binding.bottomNavigation.menu.getItem(i).title) {
                "Home" -> binding.bottomNavigation.menu.getItem(i)
                    .setIcon(R.drawable.ic_menu_bottom_navigation)
                "Articles 1" -> binding.bottomNavigation.menu.getItem(i)
                    .setIcon(R.drawable.ic_article_bottom_navigation)
                "Articles 2" -> binding.bottomNavigation.menu.getItem(i)
                    .setIcon(R.drawable.ic_article_bottom_navigation)
                "Listen" -> binding.bottomNavigation.menu.getItem(i)
                    .setIcon(R.drawable.ic_headphones_bottom_navigation)
                "Settings" -> binding.bottomNavigation.menu.getItem(i)
                    .setIcon(R.drawable.ic_settings_bottom_navigation)
            }

            // Reads sections[0], so each tab needs at least one section; tabs [Home with items,
            // Listen, Articles 1 with items, Settings] give homeTabIds [1, 3].
            if (!displayOrder.tabs[i].sections[0]?.items.isNullOrEmpty()) {
                homeTabIds.add(i + 1)

            }
            if (displayOrder.tabs[i].feature == "listen") hasListenTab = true

            if (displayOrder.tabs[i].feature == "settings") hasSettingsTab = true
        }
        if (homeTabIds.isNotEmpty()) addHomeTabs()

        if (hasListenTab) addListenTab()

        if (hasSettingsTab) addSettingsTab()

        binding.bottomNavigation.setOnItemSelectedListener {
            // A title not in the map falls back to tab 0.
            val tab = map[it.title] ?: 0
            // Tabs whose first section has items go to their HomeFragment. Other tabs
            // are routed by their feature string, and an empty or null feature does nothing.
            if (!displayOrder.tabs[tab].sections[0]?.items.isNullOrEmpty()) {
                navToTabHomeItem(tab)
            } else {
                displayOrder.tabs[tab].feature?.let { tabFeature ->
                    if (tabFeature.isNotEmpty()) {
                        displayFeatureTab(tabFeature)
                    }
                }
            }
            return@setOnItemSelectedListener true
        }
    }

    /**
     * Each fragment is added in its own transaction; only the first stays visible, matching
     * activeFragment's initial value.
     */
    private fun addHomeTabs() {
        val bundle1 = Bundle()
        // tab_id is the home tab's 1-based index among all tabs, so a home tab placed after a
        // listen or settings tab shows its own sections.
        bundle1.putInt("tab_id", homeTabIds[0])
        homeFragment1.arguments = bundle1
        supportFragmentManager.beginTransaction().add(
            R.id.nav_host_fragment,
            homeFragment1,
            "home_fragment"
        ).commit()

        // Extra home fragments are added hidden and share the "home_fragment" tag, so a lookup by
        // that tag cannot tell them apart. At most four are created, even if there are more home tabs.
        if (homeTabIds.size >= 2) {
            val bundle2 = Bundle()
            bundle2.putInt("tab_id", homeTabIds[1])
            homeFragment2.arguments = bundle2
            supportFragmentManager.beginTransaction().add(
                R.id.nav_host_fragment,
                homeFragment2,
                "home_fragment"
            ).hide(homeFragment2).commit()
        }
        if (homeTabIds.size >= 3) {
            val bundle3 = Bundle()
            bundle3.putInt("tab_id", homeTabIds[2])
            homeFragment3.arguments = bundle3
            supportFragmentManager.beginTransaction().add(
                R.id.nav_host_fragment,
                homeFragment3,
                "home_fragment"
            ).hide(homeFragment3).commit()
        }
        if (homeTabIds.size >= 4) {
            val bundle4 = Bundle()
            bundle4.putInt("tab_id", homeTabIds[3])
            homeFragment4.arguments = bundle4
            supportFragmentManager.beginTransaction().add(
                R.id.nav_host_fragment,
                homeFragment4,
                "home_fragment"
            ).hide(homeFragment4).commit()
        }
    }

    /**
     * Observes programs for the activity's lifetime; the isAdded check stops later emissions from
     * adding the fragment again once it is attached.
     */
    private fun addListenTab() {
        val base = sharedPrefs.getBaseUrl()
        homeViewModel.programs.observe(this) { programsResponse ->
            if (programsResponse != null && base != null && !programDetailFragment.isAdded) {
                // The response argument is never read; the group comes from the repository's
                // stored programs.
                val group: Group? = base.let { base ->
                    DoppelgangerRepository.programs.getAllPrograms(base, false)
                        ?.groups
                        ?.first()
                }

                // first() throws NoSuchElementException when the group holds no programs, as does
                // first() on an empty groups list above.
                val defaultProgram: Program? = group?.let {
                    DoppelgangerRepository.programs.getProgramsByGroup(it, base)
                        .first()
                }

                // When no default program was found, both arguments are null.
                Bundle().also { bundle ->
                    bundle.putString("program_id", defaultProgram?.id)
                    bundle.putString("program_title", defaultProgram?.title)

                    programDetailFragment.arguments = bundle
                }

                fragmentManager.beginTransaction()
                    .add(
                        R.id.nav_host_fragment,
                        programDetailFragment,
                        "program_detail_fragment"
                    )
                    .hide(programDetailFragment)
                    .commit()
            }
        }
    }

    /**
     * Added hidden; it is shown only when the settings feature tab is picked or by other code
     * reaching it through its tag.
     */
    private fun addSettingsTab() {
        supportFragmentManager.beginTransaction().add(
            R.id.nav_host_fragment,
            settingsFragment,
            "settings_fragment"
        ).hide(settingsFragment).commit()
    }

    private fun navToTabHomeItem(tabNum: Int) {
        // The tab index becomes the home fragment index by its place among the home tabs.
        // Home fragment indices above 3 are ignored and leave the current fragment shown.
        when (homeTabIds.indexOf(tabNum + 1)) {
            0 -> {
                // Hides whatever fragment is active, even a listen or settings fragment, before
                // showing the home fragment.
                supportFragmentManager.beginTransaction().hide(activeFragment).show(homeFragment1)
                    .commit()
                activeFragment = homeFragment1
            }
            1 -> {
                supportFragmentManager.beginTransaction().hide(activeFragment).show(homeFragment2)
                    .commit()
                activeFragment = homeFragment2
            }
            2 -> {
                supportFragmentManager.beginTransaction().hide(activeFragment).show(homeFragment3)
                    .commit()
                activeFragment = homeFragment3
            }
            3 -> {
                supportFragmentManager.beginTransaction().hide(activeFragment).show(homeFragment4)
                    .commit()
                activeFragment = homeFragment4
            }
        }
    }

    /**
     * Features other than listen and settings leave the current fragment shown.
     */
    private fun displayFeatureTab(tabFeature: String) {
        if (tabFeature == "listen") {
            supportFragmentManager.beginTransaction().hide(activeFragment)
                .show(programDetailFragment).commit()
            activeFragment = programDetailFragment
        } else if (tabFeature == "settings") {
            supportFragmentManager.beginTransaction().hide(activeFragment)
                .show(settingsFragment).commit()
            activeFragment = settingsFragment
        }
    }


    /**
     * Repeats the episode and program lookup against the repository's stored programs, fetches the
     * full program by id and logs onDemandPlay only when every step found a value; a missing
     * episodeID throws from getString.
     */
    private fun logOnDemandPlayEvent(notificationData: JSONObject) {
        val episodeId = notificationData.getString("episodeID")
        val baseUrl = baseUrl
        val allPrograms = baseUrl?.let {
            DoppelgangerRepository.programs
                .getAllPrograms(it, false)
        }?.programs
        val episode = allPrograms?.asSequence()
            ?.mapNotNull { program -> program.episodes?.firstOrNull { it.id == episodeId }?.let { program to it } }
            ?.firstOrNull()?.second
        val programId = episode
            ?.let { episodeObj ->
                allPrograms?.find { p -> p.episodes?.contains(episodeObj) == true }?.id
            }
        var program: Program? = null
        if (programId != null) {
            program =
                baseUrl?.let { DoppelgangerRepository.programs.getProgramById(programId, it) }
        }
        program?.let { setOnDemandPlayEventBundle(it) }?.let { logEvent("onDemandPlay", it) }
    }

    override fun onResume() {
        super.onResume()
        // Makes hardware volume keys adjust the music stream while this activity is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC
        networkMonitor.registerNetworkCallback()
    }

    /**
     * An expanded sheet is shrunk to the small player instead of going back; setting the sheet to
     * collapsed also reaches the sheet callback, which toggles viewModel unless a flag suppresses
     * it.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (bottomBehaviour.state == BottomSheetBehavior.STATE_EXPANDED) changePlayerStatus(PlayerStateViewModel.DISPLAY_SMALL_PLAYER)
        else {
            val menu = binding.bottomNavigation.menu
            for (i in 0 until menu.size()) {
                // Every menu item is enabled again before the back step.
                menu.getItem(i).isEnabled = true
            }
            super.onBackPressed()
            val scheduleFragment =
                supportFragmentManager.findFragmentByTag("schedule_fragment")
            val settingsTagFragment =
                supportFragmentManager.findFragmentByTag("settings_fragment")
            // After the back step, the bar is hidden for the schedule screen, for the settings
            // screen under the settings-button config, or for a visible listen fragment without a
            // listen tab; any visible tab fragment shows it unless there is only one tab.
            when {
                scheduleFragment?.isVisible == true -> {
                    binding.bottomNavigation.visibility = View.GONE
                    isBottomNavigationGone = true
                }
                (Doppelganger.config.ui_contentscreen_settings_button == true && settingsTagFragment?.isVisible == true) || (!hasListenTab && programDetailFragment.isVisible) -> {
                    binding.bottomNavigation.visibility = View.GONE
                    isBottomNavigationGone = true
                }
                homeFragment1.isVisible || homeFragment2.isVisible || homeFragment3.isVisible || homeFragment4.isVisible || (hasListenTab && programDetailFragment.isVisible) || ( hasSettingsTab && settingsTagFragment?.isVisible == true) -> {
                    if (hasOnlyOneTab) {
                        binding.bottomNavigation.visibility = View.GONE
                        isBottomNavigationGone = true
                    } else {
                        binding.bottomNavigation.visibility = View.VISIBLE
                        isBottomNavigationGone = false
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the handler registered in onCreate, so taps after destruction no longer reach
        // this instance.
        OneSignal.setNotificationOpenedHandler(null)
        networkMonitor.unregisterNetworkCallback()
    }
}
