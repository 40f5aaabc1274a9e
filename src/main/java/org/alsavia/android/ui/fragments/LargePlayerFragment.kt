/*
 * Builds and switches the large player UI between a live stream, an on-demand episode and an audio
 * ad. The stored "stream_type" preference picks the first layout, and each later nowPlaying update
 * from audioServiceViewModel picks it again. Each setup method swaps the pager adapter, rewires
 * the seek bar listener and the position or state observers, and enables the share button from a
 * program, event or stream URL. The alreadySetUp flags record which layout is installed, so
 * repeated updates rebuild the pager only when the stream kind changes. crossFadeAnimation moves
 * between the player and ad containers, and the ad path returns to the live stream when the ad
 * stops.
 */
package org.alsavia.android.ui.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import com.google.android.exoplayer2.Timeline
import com.google.gson.Gson
import com.make.dots.dotsindicator.DotsIndicator
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.models.VastAd
import com.squareup.picasso.Picasso

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.InternalSerializationApi

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

import org.alsavia.android.App
import org.alsavia.android.R
import org.alsavia.android.audio.MetadataKey
import org.alsavia.android.audio.StreamMetadata
import org.alsavia.android.audio.StreamType
import org.alsavia.android.databinding.LargePlayerBinding
import org.alsavia.android.extensions.disableButtonSelectedState
import org.alsavia.android.extensions.hsMinSecSplit
import org.alsavia.android.extensions.isScreenReaderOn
import org.alsavia.android.extensions.setUpAccessibilityFocus
import org.alsavia.android.ui.activities.MainActivity
import org.alsavia.android.ui.adapters.LivePlayerPagerAdapter
import org.alsavia.android.ui.adapters.OnDemandPlayerPagerAdapter
import org.alsavia.android.ui.utils.LiveSharedPreferences
import org.alsavia.android.ui.utils.findAndFixPronunciations
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.utils.StreamEventsUtil

/** Large audio player for live streams, on-demand episodes and ads. */
@InternalSerializationApi
class LargePlayerFragment : BasePlayerFragment() {

    /**
     * Because it sits in the companion object, one flag is shared by every instance of this
     * fragment. It is true while the user drags a seek bar, and the position observers then leave
     * the progress alone so the thumb does not jump under the finger.
     */
    companion object {
        var isSeeking = false
    }

    /**
     * Set when the live adapter is installed and cleared when the on-demand one is, so a live
     * update reinstalls the live adapter only after an on-demand episode was shown.
     */
    private var alreadySetUpLivePager = false
    /**
     * Mirror of the live flag: true once the on-demand layout, listeners and observer are in
     * place, so later on-demand updates take the light branch that only rebuilds the adapter.
     */
    private var alreadySetUpOnDemandPager = false
    /**
     * True while the ad layout is shown. Live and on-demand setups clear it when they take the
     * screen back, and onViewCreated checks it so one ad view is built only once.
     */
    private var alreadySetUpAdView = false
    /**
     * Limits the ad-to-player cross-fade to once per ad. setUpAdsPlayer resets it, and closeAdView
     * or the live setup sets it again, so the timer, the continue button and the stop observer
     * cannot fade twice.
     */
    private var alreadyDisplayedAnimation = false
    private lateinit var prefs: SharedPreferences
    /**
     * Built by setUpAdsPlayer and started by the ad position observer on the ad's first playing
     * update; the continue button cancels it.
     */
    private var countDownTimer: CountDownTimer? = null
    override val playPauseButton: ImageButton get() = binding.playPauseButton
    private var baseUrl: String? = null
    /**
     * Ad-stop observer. It is registered with observeForever, which does not follow the view
     * lifecycle, so onDestroyView and the next ad setup must remove it by hand.
     */
    private var playbackStateObserver: Observer<PlaybackStateCompat>? = null
    /**
     * Play-state observer of the time-shifted live layout, kept so the next live setup can replace
     * it instead of stacking another.
     */
    private var liveStateObserver: Observer<PlaybackStateCompat>? = null
    /**
     * Playback-position observer of the time-shifted live layout, kept for the same replacement on
     * the next live setup.
     */
    private var livePositionObserver: Observer<Long>? = null
    /**
     * Epoch time in ms of what is being heard, used only to choose the live event whose URL the
     * share button sends.
     */
    private var currentPosInEpoch: Long = 0L
    /**
     * Seek bar thumb kept from view creation, so the time-shifted live and on-demand setups can
     * restore it after the plain live setup removes it.
     */
    private var thumb: Drawable? = null
    private var _binding: LargePlayerBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    internal val binding get() = _binding!!

    /**
     * Inflates the binding with attachToRoot false, since the fragment manager attaches the
     * returned root itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LargePlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Picks the layout from the stored preference first, so the right player shows before the
     * first metadata update arrives. It then listens to nowPlaying and playbackState for the rest
     * of the view's life.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playPauseButton.disableButtonSelectedState()

        // The preferences file name comes from a string resource, so every reader that uses the
        // same resource shares this file.
        prefs = requireActivity().getSharedPreferences(
            context?.getString(R.string.shared_preferences_file_key),
            Context.MODE_PRIVATE
        )

        baseUrl = getBaseUrl(prefs)

        // A missing stream_type yields "", and neither that nor any unknown value matches a
        // branch; the layout then waits for the first nowPlaying update.
        when (prefs.getString("stream_type", "")) {
            StreamType.LIVE_STREAM.toString() -> {
                setUpLiveStreamPlayer()
            }

            StreamType.ON_DEMAND.toString() -> {
                setUpOnDemandPlayer()
            }
        }

        // The thumb is read after the initial setup, so it is whatever the seek bar holds at this
        // point.
        thumb = progressBarView.thumb

        // Each metadata update picks the layout from STREAM_TYPE. A missing key means NONE and
        // changes nothing, while a name that is not a StreamType constant makes valueOf throw.
        // Live and on-demand setups run on every update; the ad setup runs only while no ad view
        // is shown.
        audioServiceViewModel.nowPlaying.observe(viewLifecycleOwner) {
            val streamType = it.getString(MetadataKey.STREAM_TYPE)
                ?.let { it1 -> StreamType.valueOf(it1) }
                ?: StreamType.NONE

            when (streamType) {
                StreamType.LIVE_STREAM -> {
                    setUpLiveStreamPlayer()
                }

                StreamType.ON_DEMAND -> {
                    setUpOnDemandPlayer()
                }

                StreamType.AD_STREAM -> {
                    if (!alreadySetUpAdView) {
                        setUpAdsPlayer()
                    }
                }
                else -> {}
            }
            // set the description so screen readers use the proper pronunciation
            programTitleView.contentDescription =
                findAndFixPronunciations(programTitleView.text.toString())
        }

        // Buffering counts as playing, so the button already shows its selected (pause or stop)
        // look while audio loads.
        audioServiceViewModel.playbackState.observe(viewLifecycleOwner) {
            playPauseButton.isSelected =
                it.state == PlaybackStateCompat.STATE_BUFFERING || it.state == PlaybackStateCompat.STATE_PLAYING
        }
    }

    /**
     * The ad observer was added with observeForever and is removed here; the live and on-demand
     * observers use viewLifecycleOwner and end with the view. The binding is dropped last, because
     * the views must not outlive onDestroyView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (playbackStateObserver != null) {
            audioServiceViewModel.playbackState.removeObserver(playbackStateObserver!!)
        }
        _binding = null
    }

    /**
     * Writes the dragged time in the floating label and moves the label over the thumb. progress
     * is read as seconds and split by hsMinSecSplit. For progress 50, max 100, width 500 and
     * thumbOffset 10, the offset is 50 * (500 - 80) / 100 = 210 in integer math. The label x is
     * then seekBar.x + 210 + 5.
     */
    fun displaySeekTime(seekBar: SeekBar, progress: Int) {
        val (hours, minutes, seconds) = progress.toLong().hsMinSecSplit()

        binding.playerSeekTime.text = formatTime(hours, minutes, seconds)

        val seekBarWidth =
            seekBar.progress * (seekBar.width - 8 * seekBar.thumbOffset) / seekBar.max
        val thumbRect = seekBar.x + seekBarWidth + seekBar.thumbOffset / 2
        binding.playerSeekTime.x = thumbRect
    }

    /**
     * Called when a drag starts: shows the time label and slides it in from the bottom.
     */
    fun showPlayerSeekTime() {
        binding.playerSeekTime.visibility = View.VISIBLE
        // Slide in animation
        val slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
        binding.playerSeekTime.startAnimation(slideIn)
    }

    /**
     * Starts the slide-out, then sets the label to GONE at once rather than waiting for the
     * animation to end.
     */
    fun hidePlayerSeekTime() {
        // Slide out animation
        val slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom)
        binding.playerSeekTime.startAnimation(slideOut)
        binding.playerSeekTime.visibility = View.GONE
    }

    /**
     * Builds the live layout in one of two modes chosen by the time-shifting feature flag. With
     * time shifting, the seek bar spans the player's live window and is mapped to epoch time,
     * events and seek offsets. Without it, the bar is disabled and thumbless, the button becomes
     * play/stop, and sharing uses the stream's current event.
     */
    private fun setUpLiveStreamPlayer() {
        if (Doppelganger.config.features_time_shifting == true) {
            // The player is shared through the App instance, so the casts assume this fragment is
            // hosted in that application class.
            val player = (activity?.application as App).player

            // An empty timeline has no window to measure against. The method then returns before
            // touching any view or observer, and the next nowPlaying update tries again.
            if (player.currentTimeline.isEmpty) {
                return
            }

            val timeline = player.currentTimeline
            val window = timeline.getWindow(player.currentMediaItemIndex, Timeline.Window())

            // Coming back from an ad: the flag is cleared and the ad container fades out once,
            // unless closeAdView already faded it.
            if (alreadySetUpAdView) {
                alreadySetUpAdView = false
                if (!alreadyDisplayedAnimation) {
                    crossFadeAnimation(adsContainerView, playerContainerView)
                    alreadyDisplayedAnimation = true
                }
            }

            // The stream is looked up only when a base URL is known, and the result is kept in the
            // base class's program for the share link below.
            program = baseUrl?.let {
                DoppelgangerRepository.streams.getStreamById(
                    StreamMetadata.streamId, baseUrl = it
                )
            }

            playPauseButton.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.large_player_play_pause_button,
                    null
                )
            )

            // This method runs on every nowPlaying live update, so the observer of the previous
            // update is removed before the new one is added.
            liveStateObserver?.let { audioServiceViewModel.playbackState.removeObserver(it) }
            // Paused or stopped hides return-to-live and disables the bar, while playing enables
            // both; buffering and other states leave them as they are.
            liveStateObserver = Observer {
                if (it.state == PlaybackStateCompat.STATE_PAUSED || it.state == PlaybackStateCompat.STATE_STOPPED) {
                    disableReturnToLiveView()
                    disableProgressBarView()
                } else if (it.state == PlaybackStateCompat.STATE_PLAYING) {
                    enableProgressBarView()
                    enableReturnToLiveView()
                }
            }
            audioServiceViewModel.playbackState.observe(viewLifecycleOwner, liveStateObserver!!)

            // The live adapter and indicator are installed only when coming from another layout,
            // and the on-demand flag is cleared so a later episode rebuilds its own pager.
            if (!alreadySetUpLivePager) {
                playerPager.adapter = LivePlayerPagerAdapter(childFragmentManager)
                setUpIndicator()
                alreadySetUpLivePager = true
                alreadySetUpOnDemandPager = false
            }

            // The window is captured once here, so later playback positions are measured against
            // the timeline as it was at setup time. The observer of the previous update is removed.
            livePositionObserver?.let { audioServiceViewModel.playbackPosition.removeObserver(it) }
            // Maps the window-relative position to epoch time to find the current event, then
            // shows the event's elapsed time as secondary progress. With window duration 3,600,000
            // ms and live edge 10,000,000 ms, the start is 6,400,000. Position 1,200,000 gives
            // 7,600 s. If the event started at 9,000 s, secondary progress is 10,000 - 9,000 =
            // 1,000.
            livePositionObserver = Observer { position ->
                if (audioServiceViewModel.isPlaying) {
                    // Primary progress and max come from the view model in seconds, while the
                    // epoch values from the window are in ms and are divided by 1000 before use.
                    val currentPosition = audioServiceViewModel.getCurrentProgressSeconds()
                    val totalDuration = audioServiceViewModel.getDurationSeconds()
                    val currentProgressMs = window.getCurrentUnixTimeMs()
                    val windowStartMs = window.getCurrentUnixTimeMs() - window.getDurationMs()

                    // a position of 0 falls back to the current time of the window
                    val currentPositionSeconds =
                        if (position == 0L) window.getCurrentUnixTimeMs() / 1000 else (windowStartMs + position!!) / 1000

                    val stream = baseUrl?.let {
                        DoppelgangerRepository.streams.getStreamById(
                            StreamMetadata.streamId, baseUrl = it
                        )
                    }

                    // The event's startsAt is treated as seconds; without a matching event it is
                    // 0, and secondary progress then becomes the whole epoch time in seconds.
                    val event = StreamEventsUtil.getCurrentEvent(currentPositionSeconds, stream)
                    val startTimeOfEvent = event?.startsAt ?: 0L

                    binding.progressBar.max = totalDuration.toInt()

                    if (!isSeeking) {
                        binding.progressBar.progress = currentPosition.toInt()
                    }
                    binding.progressBar.secondaryProgress =
                        (currentProgressMs / 1000 - startTimeOfEvent).toInt()
                }
            }
            audioServiceViewModel.playbackPosition.observe(viewLifecycleOwner, livePositionObserver!!)
            progressBarView.thumb = thumb

            // Dragging shows the time label, and the seek happens only on release.
            progressBarView.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seek: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (fromUser && seek != null) {
                        displaySeekTime(seek, seek.progress)
                    }
                }

                override fun onStartTrackingTouch(seek: SeekBar?) {
                    isSeeking = true
                    showPlayerSeekTime()
                }

                // On release, the bar's progress is read as seconds into the current event. It is
                // turned into epoch ms, clamped to the window, and then converted back to seconds
                // from the window start for seekTo.
                override fun onStopTrackingTouch(seek: SeekBar?) {
                    isSeeking = false
                    hidePlayerSeekTime()

                    val windowStartMs = window.getCurrentUnixTimeMs() - window.getDurationMs()
                    val epochEdge = window.getCurrentUnixTimeMs()
                    // A position of 0 means the live edge; any other value is an offset in ms from
                    // the window start.
                    val currentPositionMs =
                        if (audioServiceViewModel.playbackPosition.value == 0L) window.getCurrentUnixTimeMs() else audioServiceViewModel.playbackPosition.value!! + windowStartMs

                    val stream = baseUrl?.let {
                        DoppelgangerRepository.streams.getStreamById(
                            StreamMetadata.streamId, baseUrl = it
                        )
                    }

                    val currentPositionSeconds = currentPositionMs / 1000

                    val event = StreamEventsUtil.getCurrentEvent(currentPositionSeconds, stream)
                    val startTimeOfEvent = event?.startsAt ?: 0L

                    if (seek != null) {
                        // Example: event start 9,000 s and progress 500 give 9,500,000 ms. With
                        // edge 10,000,000 and offsets[0] = 30,000, the upper bound is 9,970,000,
                        // so nothing is clamped. diff = 500,000, and seekTo gets (3,600,000 -
                        // 500,000) / 1000 = 3,100.
                        var seekPosition = (startTimeOfEvent + seek.progress) * 1000

                        // keep the seek position inside the live offsets of the window
                        if (seekPosition > epochEdge - getPlayerCurrentLiveOffsets()[0]) {
                            seekPosition = epochEdge - getPlayerCurrentLiveOffsets()[0]
                        } else if (seekPosition < getPlayerCurrentLiveOffsets()[0] + windowStartMs) {
                            seekPosition = windowStartMs + getPlayerCurrentLiveOffsets()[0]
                        }

                        val diff = epochEdge - seekPosition

                        // seek to the position within the window, converted from ms to seconds
                        audioServiceViewModel.seekTo((window.getDurationMs() - diff).toInt() / 1000)
                    }
                }
            })
            // The share link is that of the event being heard: the live edge, or the window start
            // plus the playback position.
            currentPosInEpoch = audioServiceViewModel.playbackPosition.value?.takeIf { it != 0L }
                ?.let { window.getCurrentUnixTimeMs() - window.getDurationMs() + it }
                ?: window.getCurrentUnixTimeMs()
            // The share button is enabled only when the event has a non-blank URL. The click
            // listener reads currentEvent when clicked, but that value was fixed at this setup.
            val currentEvent = StreamEventsUtil.getCurrentEvent(currentPosInEpoch / 1000, program)
            val streamUrl = currentEvent?.url

            if (streamUrl.isNullOrBlank()) {
                shareButton.isEnabled = false
            } else {
                shareButton.isEnabled = true
                shareButton.setOnClickListener { share(currentEvent?.url.toString()) }
            }
        } else {
            // Live playback without time shifting: the ad hand-back matches the other branch, but
            // the bar is disabled and thumbless and the button shows play/stop.
            if (alreadySetUpAdView) {
                alreadySetUpAdView = false
                if (!alreadyDisplayedAnimation) {
                    crossFadeAnimation(adsContainerView, playerContainerView)
                    alreadyDisplayedAnimation = true
                }
            }

            playPauseButton.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.large_player_play_stop_button,
                    null
                )
            )

            if (!alreadySetUpLivePager) {
                playerPager.adapter = LivePlayerPagerAdapter(childFragmentManager)
                setUpIndicator()
                alreadySetUpLivePager = true
                alreadySetUpOnDemandPager = false
            }

            disableProgressBarView()
            progressBarView.thumb = null

            val stream = baseUrl?.let {
                DoppelgangerRepository.streams.getStreamById(
                    StreamMetadata.streamId,
                    baseUrl = it
                )
            }

            // Sharing depends on the stream's current event at setup time. The click handler looks
            // the event up again, so it shares the event current at click time.
            val streamUrl = stream?.getCurrentEvent()?.url
            if (streamUrl.isNullOrBlank()) {
                shareButton.isEnabled = false
            } else {
                shareButton.isEnabled = true
                shareButton.setOnClickListener { share(stream?.getCurrentEvent()?.url.toString()) }
            }
        }
    }

    /**
     * Builds the on-demand layout. The program and episode are looked up only when programId,
     * episodeId and baseUrl are all set, and otherwise they pass to the adapter as null. The first
     * call after another layout also fades out any ad, sets the play/pause icon, adds the position
     * observer and seek listener, and wires sharing. Later calls only rebuild the pager adapter
     * for the new program and episode.
     */
    private fun setUpOnDemandPlayer() {
        enableProgressBarView()
        val program = StreamMetadata.programId
            ?.let { baseUrl?.let { it1 -> DoppelgangerRepository.programs.getProgramById(it, baseUrl = it1) } }

        val episode = StreamMetadata.programId?.let { program ->
            StreamMetadata.episodeId?.let { episode ->
                baseUrl?.let {
                    DoppelgangerRepository.episodes.getEpisodeById(
                        program,
                        episode,
                        baseUrl = it
                    )
                }
            }
        }

        if (!alreadySetUpOnDemandPager) {
            // Leaving an ad, if one was shown: the ad flag is cleared and the containers
            // cross-fade to the player.
            alreadySetUpAdView = false
            crossFadeAnimation(adsContainerView, playerContainerView)
            playPauseButton.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.large_player_play_pause_button,
                    null
                )
            )
            // With no context the adapter is null, and the pager is left without pages.
            val playerPagerAdapter = context?.let {
                OnDemandPlayerPagerAdapter(
                    it,
                    program,
                    episode,
                    childFragmentManager
                )
            }
            playerPager.adapter = playerPagerAdapter
            // Open the segment navigator page if there are segments
            if (SegmentNavigatorFragment.hasSegments) {
                playerPager.currentItem = 1
            }
            // Show the page indicator unless the pager has a single page
            if (prefs.getInt("on_demand_player_pager_size", 2) != 1) {
                setUpIndicator()
            }
            playerPager.adapter?.notifyDataSetChanged()
            alreadySetUpLivePager = false
            alreadySetUpOnDemandPager = true

            progressBarView.isEnabled = true

            // Progress and max are in seconds. Secondary progress is zeroed because on-demand
            // audio has no live window to mark.
            audioServiceViewModel.playbackPosition.observe(viewLifecycleOwner) { position ->
                if (audioServiceViewModel.isPlaying) {
                    // Default current progress of time is in seconds
                    val progress = audioServiceViewModel.getCurrentProgressSeconds()
                    val totalDuration = audioServiceViewModel.getDurationSeconds()

                    binding.progressBar.max = totalDuration.toInt()

                    if (!isSeeking) {
                        binding.progressBar.progress = progress.toInt()
                    }
                    binding.progressBar.secondaryProgress = 0
                }
            }


            progressBarView.thumb = thumb

            progressBarView.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // This episode is looked up once, when the listener is created, and is not
                // refreshed by later updates of the light branch.
                val episode = StreamMetadata.programId?.let { program ->
                    StreamMetadata.episodeId?.let { episode ->
                        baseUrl?.let {
                            DoppelgangerRepository.episodes.getEpisodeById(
                                program,
                                episode,
                                baseUrl = it
                            )
                        }
                    }
                }

                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // With a screen reader on, each user change seeks at once instead of showing
                    // the floating time label. Otherwise the seek waits for release.
                    if (fromUser) {
                        if (requireContext().isScreenReaderOn()) {
                            audioServiceViewModel.seekTo(progress)
                        } else if (seekBar != null) {
                            displaySeekTime(seekBar, progress)
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    isSeeking = true
                    showPlayerSeekTime()
                }

                // Seeks to the released position in seconds, then relabels the title with the
                // segment heard at that position.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    isSeeking = false
                    hidePlayerSeekTime()
                    seekBar?.let {
                        audioServiceViewModel.seekTo(it.progress)
                    }

                    progressBarView.contentDescription = "Current position:"

                    val program = StreamMetadata.programId?.let { program ->
                        baseUrl?.let {
                            DoppelgangerRepository.programs.getProgramById(
                                program,
                                baseUrl = it
                            )
                        }
                    }
                    programTitleView.text = program?.title

                    // Without an episode or its audios list the program title set above stays.
                    if (episode?.audios == null) return
                    // One audio with a positive duration, or several audios, means the title comes
                    // from the segment at the bar's progress. One audio without a positive
                    // duration shows that audio's own title.
                    if (episode.audios?.size!! <= 1) {
                        if (episode.audios?.size!! == 1 &&
                            episode.audios?.get(0)?.duration != null &&
                            episode.audios?.get(0)?.duration!! > 0L
                        ) {
                            programTitleView.text =
                                seekBar?.let { episode.getSegmentTitleByPosition(it.progress) }
                        } else {
                            programTitleView.text = episode.audios?.get(0)?.title
                        }
                    } else {
                        programTitleView.text =
                            seekBar?.let { episode.getSegmentTitleByPosition(it.progress) }
                    }
                }
            })
            // Sharing uses the program URL and is disabled when that URL is blank or no program
            // was found.
            val program = StreamMetadata.programId?.let { program ->
                baseUrl?.let {
                    DoppelgangerRepository.programs.getProgramById(
                        program,
                        baseUrl = it
                    )
                }
            }
            var streamUrl = program?.url
            if (streamUrl.isNullOrBlank()) {
                shareButton.isEnabled = false
            } else {
                shareButton.isEnabled = true
                shareButton.setOnClickListener { share(program?.url.toString()) }
            }
        } else {
            // Later updates of an on-demand layout that is already set up only replace the adapter
            // with one for the current program and episode.
            val playerPagerAdapter = context?.let {
                OnDemandPlayerPagerAdapter(
                    it,
                    program,
                    episode,
                    childFragmentManager
                )
            }
            playerPager.adapter = playerPagerAdapter
            // open segment navigator instead of the full episode container if program has segments
            if ((episode?.audios?.size ?: 0) > 1 && SegmentNavigatorFragment.hasSegments) {
                playerPager.currentItem = 1
            }
            // Show the page indicator unless the pager has a single page
            if (prefs.getInt("on_demand_player_pager_size", 2) != 1) {
                setUpIndicator()
            }
            playerPager.adapter?.notifyDataSetChanged()
            alreadySetUpLivePager = false
            alreadySetUpOnDemandPager = true
        }
    }

    /**
     * Sends the text through a chooser, so the user picks the target app on each share.
     */
    private fun share(content: String) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, content)
        }

        val shareIntent = Intent.createChooser(
            sendIntent,
            resources.getString(R.string.share_chooser)
        )
        startActivity(shareIntent)
    }

    /**
     * Fades from the ad back to the player and sets the flag, so the live setup and the ad timers
     * do not fade again.
     */
    private fun closeAdView() {
        crossFadeAnimation(adsContainerView, playerContainerView)
        alreadyDisplayedAnimation = true
    }

    /**
     * Shows the ad layout and keeps it in step with the ad JSON stored under "current_ad". Each
     * change is parsed, its cover loaded and its tracking URLs pinged. A 10-second countdown or
     * the continue button closes the view. When the ad stream stops, live playback resumes after
     * one second.
     */
    @InternalSerializationApi
    private fun setUpAdsPlayer() {
        var ad: VastAd? = null
        val liveSharedPreferences = LiveSharedPreferences(prefs)
        // Every change of the stored JSON replaces ad, which the click handler and the progress
        // observer read later, and pings that ad's tracking URLs again.
        liveSharedPreferences.getString("current_ad", "").observe(viewLifecycleOwner) { jsonString ->
            ad = Gson().fromJson(jsonString, VastAd::class.java)

            // When the asset fails to load, the colored placeholder is shown in its place.
            Picasso.get()
                .load(ad?.assetUrl)
                .error(R.drawable.colored_placeholder)
                .into(binding.adCover)

            lifecycleScope.launch {
                ad?.trackingUrls?.let { sendTracks(it) }
            }

            // A click sends the click ping in the background and opens the click URL in a viewer
            // only when it is non-empty.
            binding.adCover.setOnClickListener {
                lifecycleScope.launch {
                    ad?.assetClickUrl?.let { sendAssetClick(it) }
                }
                val assetClickUrl = ad?.assetClickUrl
                if (!assetClickUrl.isNullOrEmpty()) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ad?.assetClickUrl)))
                }
            }
        }

        // Resetting the animation flag lets the next close fade back to the player once.
        alreadyDisplayedAnimation = false
        alreadySetUpAdView = true
        var countDownTimerStarted = false
        crossFadeAnimation(playerContainerView, adsContainerView)

        if ((requireActivity() as MainActivity).viewModel.getStatus() == 1) {
            (requireActivity() as MainActivity).viewModel.toggleVisibility()
        }

        // Ticks every second for 10 s. The tick value is divided by 1000 with integer math, so
        // 1,400 ms shows the one-second string, 5,900 ms shows 5, and anything under 1,000 ms
        // changes nothing.
        countDownTimer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                try {
                    if ((millisUntilFinished.toInt()) / 1000 == 1) {
                        binding.skipText.text = context?.getString(
                            R.string.continue_automatically_one_second,
                            (millisUntilFinished / 1000).toString()
                        )
                    } else if (millisUntilFinished / 1000 > 0) {
                        binding.skipText.text = context?.getString(
                            R.string.continue_automatically,
                            (millisUntilFinished / 1000).toString()
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // The ad view closes when the countdown ends. If closing throws, the flag is still set
            // so no later path tries to fade again.
            override fun onFinish() {
                try {
                    closeAdView()
                } catch (e: Exception) {
                    e.printStackTrace()
                    alreadyDisplayedAnimation = true
                }
            }
        }

        // Marking the timer as started stops the position observer from starting it after this
        // cancel.
        binding.continueButton.setOnClickListener {
            closeAdView()
            countDownTimerStarted = true
            countDownTimer?.cancel()
        }

        // Updates only while an ad stream is playing; the position is used as ms against a max
        // scaled to ms.
        audioServiceViewModel.playbackPosition.observe(viewLifecycleOwner) { position ->
            if (audioServiceViewModel.isPlaying && audioServiceViewModel.streamType == StreamType.AD_STREAM) {
                // The countdown starts with the ad's playback, once.
                if (!countDownTimerStarted) {
                    countDownTimerStarted = true
                    countDownTimer?.start()
                }
                binding.adProgress.min = 0
                // The ad duration is given in seconds and the position in ms, so the max is scaled
                // to ms. Until an ad with a duration has been parsed, the max is left as it is.
                ad?.audioDurationSeconds?.toInt()?.let { binding.adProgress.max = it * 1000 }
                binding.adProgress.progress = position.toInt()
            }
        }

        // When an ad stream stops, live playback resumes after 1 s and the ad view closes. The
        // observer of an earlier ad in this view is removed first.
        playbackStateObserver?.let { audioServiceViewModel.playbackState.removeObserver(it) }
        // Reacts only to STOPPED while the stream type is still AD_STREAM. The delayed call runs
        // in lifecycleScope, so it is cancelled if the fragment is destroyed within that second.
        playbackStateObserver = Observer {
            if (it.state == PlaybackStateCompat.STATE_STOPPED) {
                if (audioServiceViewModel.streamType == StreamType.AD_STREAM) {
                    lifecycleScope.launch {
                        delay(1000)
                        audioServiceViewModel.playOrPauseLiveStream()
                    }
                    try {
                        closeAdView()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        alreadyDisplayedAnimation = true
                    }
                }
            }
        }

        // observeForever keeps this working outside viewLifecycleOwner's states, and onDestroyView
        // removes it.
        audioServiceViewModel.playbackState.observeForever(playbackStateObserver!!)
    }

    /**
     * Opens each tracking URL in order on the IO dispatcher and connects, reading no response. A
     * malformed or failing URL is logged, and the loop moves on to the next one.
     */
    internal suspend fun sendTracks(tracks: List<String>) {
        for (url in tracks) {
            withContext(Dispatchers.IO) {
                try {
                    (URL(url).openConnection() as HttpURLConnection).connect()
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Pings the click URL on the IO dispatcher. The fresh Job() in the context becomes the
     * coroutine's parent, so cancelling lifecycleScope does not cancel this request. URL and I/O
     * errors are only logged.
     */
    internal fun sendAssetClick(assetClick: String) {
        lifecycleScope.launch(Dispatchers.IO + Job()) {
            try {
                val url = URL(assetClick)
                val connection = withContext(Dispatchers.IO) {
                    url.openConnection()
                } as HttpURLConnection
                withContext(Dispatchers.IO) { connection.connect() }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Binds the dots to the pager and registers the indicator's observer on the current adapter,
     * so the dot count follows adapter changes. The spoken description counts pages as position +
     * 1 out of a fixed total of 2.
     */
    private fun setUpIndicator() {
        binding.dotsIndicator.setViewPager(playerPager)
        playerPager.adapter?.registerDataSetObserver(
            (view!!
                .findViewById<DotsIndicator>(R.id.dotsIndicator)
                .dataSetObserver)
        )
        binding.dotsIndicator.contentDescription = "Page 1 of 2"
        binding.dotsIndicator.setUpAccessibilityFocus()
        binding.dotsIndicator.mViewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                binding.dotsIndicator.contentDescription = "Page ${position + 1} of 2"
                binding.dotsIndicator.setUpAccessibilityFocus()
            }
        })
    }

    /**
     * Fades viewIn from fully transparent to opaque while viewOut fades out, using the platform's
     * long animation duration. setListener(null) drops any end listener left by an earlier
     * fade-out of viewIn, which could otherwise hide it when the fade ends. viewOut turns GONE
     * only when its fade ends. The final clearAnimation calls stop only startAnimation animations,
     * not these property fades.
     */
    private fun crossFadeAnimation(viewOut: View, viewIn: View) {
        val animationTime = resources.getInteger(android.R.integer.config_longAnimTime).toLong()

        viewIn.alpha = 0f
        viewIn.visibility = View.VISIBLE

        viewIn.animate()
            .alpha(1f)
            .setDuration(animationTime)
            .setListener(null)

        viewOut.animate()
            .alpha(0f)
            .setDuration(animationTime)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    viewOut.visibility = View.GONE
                }
            })

        viewIn.clearAnimation()
        viewOut.clearAnimation()
    }

    /**
     * The base class's abstract views map onto this binding, so they may be read only while the
     * binding exists.
     */
    override val programTitleView: TextView
        get() = binding.programTitle
    override val playerContainerView: ConstraintLayout
        get() = binding.container
    override val adsContainerView: ConstraintLayout
        get() = binding.adsView
    override val playerPager: ViewPager
        get() = binding.livePlayerPager
    override val progressBarView: SeekBar
        get() = binding.progressBar
    override val currentTimeView: TextView
        get() = binding.playerCurrentTime
    override val remainingTimeView: TextView
        get() = binding.playerRemainingTime
    override val backwardButton: ImageView
        get() = binding.rewindButton
    override val forwardButton: ImageView
        get() = binding.forwardButton
    override val shareButton: ImageView
        get() = binding.shareIcon
    override val returnToLiveView: TextView
        get() = binding.playerReturnToLive
}
