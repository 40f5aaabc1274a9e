/*
 * Drives a player screen's shared controls from the audio service's observable state: the
 * play/pause selection, the progress bar, the elapsed and remaining time labels with their spoken
 * descriptions, the 30-second skip buttons and the return-to-live control. Everything is wired in
 * onViewCreated through LiveData observers tied to the view lifecycle, so the observers stop when
 * the view is destroyed. The views and helpers such as progressBarView and showTimeShiftButtons
 * come from AudioPlayerUI, which subclasses implement. The first live offset recorded for a
 * time-shifted live stream sits in a companion list shared by every instance and drives the
 * forward and return-to-live logic. When playback stops, a coroutine on the main thread fills the
 * bar and marks the current episode complete in the episodes database.
 */
package org.alsavia.android.ui.fragments

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Timeline
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.models.Stream
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.App
import org.alsavia.android.R
import org.alsavia.android.audio.MetadataKey
import org.alsavia.android.audio.StreamMetadata
import org.alsavia.android.audio.StreamType
import org.alsavia.android.database.EpisodesDatabase
import org.alsavia.android.extensions.hsMinSecSplit
import org.alsavia.android.ui.interfaces.AudioPlayerUI
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.ui.utils.logEvent
import org.alsavia.android.ui.utils.setLiveStreamPlayAndStopEventsBundle
import org.alsavia.android.utils.InjectorUtils
import org.alsavia.android.utils.StreamEventsUtil
import org.alsavia.android.viewmodels.AudioServiceViewModel
import org.alsavia.android.viewmodels.PlayerStateViewModel
import kotlin.math.abs

/**
 * Base fragment for audio player views.
 */
@InternalSerializationApi
abstract class BasePlayerFragment: Fragment(), AudioPlayerUI {
    /**
     * Built on first access from the activity's application, so it must not be read before the
     * fragment is attached.
     */
    val audioServiceViewModel: AudioServiceViewModel by lazy {
        InjectorUtils.provideMusicServiceConnection(requireActivity().application)
    }
    val playerStateViewModel: PlayerStateViewModel by lazy {
        PlayerStateViewModel.get(requireActivity())
    }
    /**
     * Set from the repository each time now-playing metadata reports a live stream; stays null
     * when no base URL is stored.
     */
    var program: Stream? = null
    private var thumb: Drawable? = null

    /**
     * The scope runs its coroutines on the main thread because they write to views; every
     * coroutine launched in this class goes through it.
     */
    private var basePlayerJob: CompletableJob = Job()
    private val basePlayerScope = CoroutineScope(Dispatchers.Main + basePlayerJob)
    private val database by lazy {
        EpisodesDatabase.getInstance(requireContext()).episodesDao
    }

    /**
     * Reads the base URL and stream once, so the stream captured here does not follow later
     * changes to StreamMetadata.streamId.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        thumb = progressBarView.thumb
        playPauseButton?.isSelected = audioServiceViewModel.isPlaying
        val prefs = requireActivity().application.getSharedPreferences(
            getString(R.string.shared_preferences_file_key),
            Context.MODE_PRIVATE
        )
        val baseUrl: String? = prefs.getBaseUrl()
        // Left null when no base URL is stored, which turns off the liveStreamPlay logging in the
        // click handler.
        val stream: Stream? = if (baseUrl != null) {
            DoppelgangerRepository.streams.getStreamById(StreamMetadata.streamId, baseUrl)
        } else {
            null
        }

        // Handle play state
        audioServiceViewModel.playbackState.observe(viewLifecycleOwner) { state ->
            playPauseButton?.isSelected = state.state == PlaybackStateCompat.STATE_BUFFERING ||
                    state.state == PlaybackStateCompat.STATE_PLAYING
            // Runs on every playback state change, not only on paused or stopped.
            basePlayerScope.launch { syncPlaybackState(this@BasePlayerFragment) }
            // Buttons are disabled only when time shifting is explicitly false; a null config
            // value leaves them as they are.
            when (state.state) {
                // Disable seek backward/forward for live streams
                PlaybackStateCompat.STATE_PAUSED ->
                    if (this.audioServiceViewModel.streamType == StreamType.LIVE_STREAM && Doppelganger.config.features_time_shifting == false) {
                        this.disableTimeShiftButtons()
                    }
                PlaybackStateCompat.STATE_STOPPED -> {
                    if (this.audioServiceViewModel.streamType == StreamType.LIVE_STREAM && Doppelganger.config.features_time_shifting == false) {
                        this.disableTimeShiftButtons()
                    }
                    // Runs in the background scope because it suspends on a database read.
                    basePlayerScope.launch { updatePlaybackStateStoppedProgress() }
                }
            }
        }

        // Set listener and click behavior on play/pause button
        playPauseButton?.setOnClickListener {
            playPauseButton?.contentDescription = null
            audioServiceViewModel.resumeOrPause()
            // The event is logged only when the button was not selected, that is, not showing
            // playing or buffering, and only for live streams with time shifting turned off.
            if (!it.isSelected && StreamMetadata.type == StreamType.LIVE_STREAM && Doppelganger.config.features_time_shifting == false && stream != null) {
                logEvent(
                    "liveStreamPlay",
                    setLiveStreamPlayAndStopEventsBundle(stream)
                )
            }
        }

        // Observe playback position to update progress, time labels and seek buttons
        audioServiceViewModel.playbackPosition.observe(viewLifecycleOwner) { playbackPosition ->
            if (playbackPosition > 0 && audioServiceViewModel.isPlaying) {
                // Values are in seconds; playbackPosition itself is in milliseconds, as the skip
                // handlers' division by 1000 shows.
                val progress = audioServiceViewModel.getCurrentProgressSeconds()
                val duration = audioServiceViewModel.getDurationSeconds()
                val remaining = audioServiceViewModel.getRemainingDurationSeconds()
                progressBarView.max = duration.toInt()
                // While LargePlayerFragment.isSeeking is set, the bar's thumb is left where the
                // user drags it.
                if (!LargePlayerFragment.isSeeking) {
                    this.progressBarView.progress = progress.toInt()
                }

                val timeShiftEnabled = Doppelganger.config.features_time_shifting
                // Enable seek backward/forward for time-shifted live streams based on the live offset
                if (this.audioServiceViewModel.streamType == StreamType.LIVE_STREAM && timeShiftEnabled == true) {
                    val player: ExoPlayer = (this.activity?.application as App).player
                    // Only the first offset is ever stored, so later fragments on the same live
                    // stream keep comparing against that value until something clears the list.
                    if (playerCurrentLiveOffsets.size < 1) playerCurrentLiveOffsets.add(player.currentLiveOffset)

                    // Add ability to return to live view
                    if (player.currentTimeline.isEmpty) {
                        // Returning here also skips the time labels and accessibility text below
                        // for this update.
                        return@observe
                    }

                    val window = player.currentTimeline.getWindow(
                        player.currentMediaItemIndex,
                        Timeline.Window(),
                    )

                    val currentTime = window.currentUnixTimeMs
                    // Wall-clock time at the start of the window, the current time minus the
                    // window length; adding the playback position gives the wall-clock time being
                    // played.
                    val estimatePositionUtcMs: Long =
                        window.currentUnixTimeMs - window.durationMs
                    val positionMs: Long =
                        if (audioServiceViewModel.playbackPosition.value == 0L) {
                            window.currentUnixTimeMs
                        } else {
                            estimatePositionUtcMs + audioServiceViewModel.playbackPosition.value!!
                        }

                    // Example: a window start of 1,700,000,000,000 ms plus a position of 120,000
                    // ms gives 1,700,000,120 seconds, which is used to look up the program airing
                    // at that moment.
                    val nowUtcSeconds: Long = positionMs.div(1000)
                    val dvrStream = if (baseUrl != null) {
                        DoppelgangerRepository.streams.getStreamById(StreamMetadata.streamId, baseUrl)
                    } else {
                        null
                    }
                    val event = StreamEventsUtil.getCurrentEvent(
                        nowUtcSeconds,
                        dvrStream
                    )

                    // With no matching event the start time is 0, so the forward check below
                    // compares against all the time since the epoch and almost always enables
                    // forward.
                    val programStartTimeUnixSeconds: Long = event?.startsAt ?: 0

                    // Backward needs more than 30 seconds played, so a 30-second skip back stays
                    // inside the buffer.
                    this.backwardButton.isEnabled = progress.toInt() > 30 && progress < duration

                    // Enables forward only when the played point lags the live edge by more than
                    // 30 seconds. Example: a stored offset of 5,000 ms (5 s) plus progress 900 is
                    // 905; with now at 2,000 s and the program starting at 1,000 s the limit is
                    // 970, so forward is enabled and return to live shown.
                    if ((playerCurrentLiveOffsets[0] / 1000) + progress < (currentTime / 1000) - programStartTimeUnixSeconds - 30) {
                        this.forwardButton.isEnabled = true
                        val returnToLiveView = this.returnToLiveView
                        if (returnToLiveView != null) {
                            returnToLiveView.visibility = View.VISIBLE
                            // The listener is set again on every position update and always
                            // returns to the first recorded offset.
                            returnToLiveView.setOnClickListener {
                                this.audioServiceViewModel.returnToLive(player, playerCurrentLiveOffsets[0])
                            }
                        }
                    } else {
                        this.forwardButton.isEnabled = false
                        val returnToLiveView = this.returnToLiveView
                        if (returnToLiveView != null) {
                            returnToLiveView.visibility = View.INVISIBLE
                        }
                    }
                } else if (progress.toInt() == 0 || progress < 0 || progress >= duration) {
                    // Covers the start, a negative value and the end of the media.
                    this.backwardButton.isEnabled = false
                    this.forwardButton.isEnabled = false
                } else {
                    // Example: with a duration of 600 and progress at 580, backward is enabled and
                    // forward is disabled because 580 is not below 570.
                    this.backwardButton.isEnabled = progress >= 30
                    this.forwardButton.isEnabled = progress < (duration - 30)
                }

                // Extract hours, minutes and seconds into separate variables to calculate
                // and format the elapsed and remaining time
                val (hs, mins, secs) = abs(progress).hsMinSecSplit()
                // abs keeps the labels positive even if the position or remaining time comes back
                // negative.
                val (rhs, rmins, rsecs) = abs(remaining).hsMinSecSplit()

                // Format elapsed time -- 00:00 or 0:00 or 0:00:00
                currentTimeView?.text = formatTime(hs, mins, secs)
                // A zero hour count gives an empty label, leaving a double space in the
                // description; minutes and seconds always appear.
                val hoursLabel = if (abs(hs) == 0) {
                    ""
                } else if (abs(hs) == 1) {
                    "1 hour"
                } else {
                    "$hs hours"
                }
                val minutesLabel = if (abs(mins) == 0) {
                    "0 minutes"
                } else if (abs(mins) == 1) {
                    "1 minute"
                } else {
                    "$mins minutes"
                }
                val secondsLabel = if (abs(secs) == 0) {
                    "0 seconds"
                } else if (abs(secs) == 1) {
                    "1 second"
                } else {
                    "$secs seconds"
                }

                var currentPositionDescription = "Current position: $hoursLabel " +
                        "$minutesLabel $secondsLabel"

                // Format remaining elapsed time -- -00:00 or -0:00 or -0:00:00
                remainingTimeView?.text = "-${formatTime(rhs, rmins, rsecs)}"
                val rhoursLabel = if (abs(rhs) == 0) {
                    ""
                } else if (abs(rhs) == 1) {
                    "1 hour"
                } else {
                    "$rhs hours"
                }
                val rminutesLabel = if (abs(rmins) == 0) {
                    "0 minutes"
                } else if (abs(rmins) == 1) {
                    "1 minute"
                } else {
                    "$rmins minutes"
                }
                val rsecondsLabel = if (abs(rsecs) == 0) {
                    "0 seconds"
                } else if (abs(rsecs) == 1) {
                    "1 second"
                } else {
                    "$rsecs seconds"
                }

                var remainingTimeDescription = "Remaining time: $rhoursLabel " +
                        "$rminutesLabel $rsecondsLabel"

                // Update progress bar to reflect current playback period
                progressBarView.max = duration.toInt()
                if (!LargePlayerFragment.isSeeking) {
                    progressBarView.progress = progress.toInt()
                }
                // From Android 11 (API 30) on, the state description is replaced so that screen
                // readers announce only the content description set here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // A blank braille character replaces the default state description
                    ViewCompat.setStateDescription(progressBarView, "\u2800")
                    progressBarView.contentDescription = "$currentPositionDescription, " +
                            remainingTimeDescription
                }
                else {
                    // Older versions have the two descriptions supplied through a delegate that is
                    // set again on each update.
                    ViewCompat.setAccessibilityDelegate(
                        progressBarView,
                        ProgressBarAccessibilityDelegate(
                            progressBarView,
                            currentPositionDescription,
                            remainingTimeDescription
                        )
                    )
                }
            }
        }

        // Observe now playing to set the program title and other metadata
        this.audioServiceViewModel.nowPlaying.observe(viewLifecycleOwner) { meta ->
            programTitleView.text = meta.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            // A missing key gives NONE, but a value that names no StreamType constant makes
            // valueOf throw.
            val streamType = meta.getString(MetadataKey.STREAM_TYPE)
                ?.let { StreamType.valueOf(it) } ?: StreamType.NONE

            // Process the stream type
            when (streamType) {
                StreamType.LIVE_STREAM -> {
                    this.program = if (baseUrl != null) {
                        DoppelgangerRepository.streams.getStreamById(StreamMetadata.streamId, baseUrl)
                    } else {
                        null
                    }
                    // Only an explicit true shows the skip buttons; false or null hides them.
                    if (Doppelganger.config.features_time_shifting == true) {
                        this.showTimeShiftButtons()
                    } else {
                        this.hideTimeShiftButtons()
                    }
                }
                // On-demand media always gets the skip buttons, and return to live is hidden
                // because there is no live edge.
                StreamType.ON_DEMAND -> {
                    this.showTimeShiftButtons()
                    val returnToLiveView = this.returnToLiveView
                    if (returnToLiveView != null) {
                        returnToLiveView.visibility = View.INVISIBLE
                    }
                }
                else -> {}
            }
        }

        // Advance to 30 seconds in the future
        forwardButton.setOnClickListener {
            audioServiceViewModel.playbackPosition.value?.let {
                // Works in whole seconds: a position of 125,000 ms becomes 155. The bar is moved
                // at once, before the next position update arrives.
                val adjusted = (it / 1000 + 30).toInt()
                audioServiceViewModel.seekTo(adjusted)
                progressBarView.progress = adjusted
            }
        }

        // Rewind 30 seconds
        backwardButton.setOnClickListener {
            audioServiceViewModel.playbackPosition.value?.let {
                // Example: a position of 95,000 ms becomes 65.
                val adjusted = (it / 1000 - 30).toInt()
                audioServiceViewModel.seekTo(adjusted)
                progressBarView.progress = adjusted
            }
        }

        audioServiceViewModel.networkFailure.observe(viewLifecycleOwner) {
            // Only an ad stream reacts to a network failure, by asking the view model to play or
            // pause the live stream.
            if (it == true && this@BasePlayerFragment.audioServiceViewModel.streamType == StreamType.AD_STREAM) {
                audioServiceViewModel.playOrPauseLiveStream()
            }
        }

    }

    companion object {
        /**
         * Companion state lives in the class rather than in any instance, so it survives view and
         * fragment recreation.
         */
        private val playerCurrentLiveOffsets: ArrayList<Long> = ArrayList()

        /**
         * Returns the list itself rather than a copy, so callers can read or change the stored
         * offsets.
         */
        fun getPlayerCurrentLiveOffsets(): ArrayList<Long> = playerCurrentLiveOffsets
    }

    // Format time to hs:mm:ss for players according to whether or not an hour threshold has been met
    fun formatTime(hs: Int, mins: Int, secs: Int): String {
        var output = ""

        // Hours appear only when non-zero; then minutes go through the position_indicator format
        // string, otherwise they are written as a plain number.
        output += if (hs != 0) {
            "${hs}:${getString(R.string.position_indicator).format(mins)}:"
        } else {
            "${mins}:"
        }

        // Seconds always pass through the same format string, whatever the hour count.
        output += getString(R.string.position_indicator).format(secs)

        return output
    }

    /**
     * Shows the media as fully played: the bar is full, elapsed equals the duration, and remaining
     * is zero.
     */
    suspend fun updatePlaybackStateStoppedProgress() {
        // Format duration into hours, minutes, seconds, and set format to hs:mins:secs
        val mediaDurationSeconds = this.audioServiceViewModel.getDurationSeconds()
        // Set progress bar max and progress to the media duration
        progressBarView.max = mediaDurationSeconds.toInt()
        progressBarView.progress = mediaDurationSeconds.toInt()

        val (hs, mins, secs) = mediaDurationSeconds.toLong().hsMinSecSplit()
        // Zero seconds split into zero parts, so formatTime drops the hour field for the remaining
        // label.
        val (rhs, rmins, rsecs) = 0L.hsMinSecSplit()

        currentTimeView?.text = formatTime(hs, mins, secs)
        remainingTimeView?.text = "-${formatTime(rhs, rmins, rsecs)}"

        // Set episode progress to zero
        val episode = StreamMetadata.episodeId?.let {
            // Suspends until the episode flow emits its first value; with no episode id the whole
            // lookup is skipped.
            database.getEpisodeByIdAsFlow(
                it
            ).first()
        }
        // Progress is reset to 0 while completion is set, and the duration is stored in
        // milliseconds: 1,800 seconds becomes 1,800,000.
        if (episode != null) {
            episode.percentage = 0f
            episode.duration = mediaDurationSeconds * 1000L
            // A null completed value throws here before the update is written.
            if (!episode.completed!!) episode.completed = true
            // Persist changes to the database
            database.updateEpisode(episode)
        }
    }
}
