/*
 * Drives the compact player bar. It inflates the small player layout and hands its views to
 * BasePlayerFragment through the overridden view properties, then wires observers on
 * audioServiceViewModel. Each nowPlaying update sets the cover image and picks a play/pause or
 * play/stop drawable from the stream type. For live streams it also looks up program through
 * DoppelgangerRepository. playbackPosition updates move the seek bar, and playbackState updates
 * flip the button's selected state. The binding exists only between onCreateView and
 * onDestroyView, so every view property and observer depends on that window.
 */
package org.alsavia.android.ui.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer

import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.squareup.picasso.Picasso

import kotlinx.serialization.InternalSerializationApi

import org.alsavia.android.R
import org.alsavia.android.audio.MetadataKey
import org.alsavia.android.audio.StreamMetadata
import org.alsavia.android.audio.StreamType
import org.alsavia.android.databinding.SmallPlayerBinding
import org.alsavia.android.extensions.disableButtonSelectedState
import org.alsavia.android.extensions.isScreenReaderOn
import org.alsavia.android.ui.utils.findAndFixPronunciations
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.ui.utils.logEvent

@InternalSerializationApi
class SmallPlayerFragment : BasePlayerFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment doesn't keep the view tree
     * after the view is gone.
     */
    private var _binding: SmallPlayerBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    /**
     * Each view override reads through binding, so reading one outside the view lifecycle throws
     * from the !! in binding.
     */
    override val programTitleView: TextView
        get() = binding.programTitle

    override val playerContainerView: ConstraintLayout
        get() = binding.smallPlayerContainer

    override val playerProgramCoverView: AppCompatImageView
        get() = binding.showCover

    override val progressBarView: SeekBar
        get() = binding.progressBar

    override val backwardButton: ImageView
        get() = binding.rewindButton

    override val forwardButton: ImageView
        get() = binding.forwardButton

    override val playPauseButton: ImageButton
        get() = binding.playPauseButton

    override val shareButton: ImageView
        get() = TODO("Not yet implemented")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to container
        // itself.
        _binding = SmallPlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With a screen reader on, the click handler goes on the title container only; otherwise
        // the whole player container takes taps. Both paths toggle the player's visibility and log
        // the same event name.
        if(requireContext().isScreenReaderOn()) {
            requireView().findViewById<LinearLayout>(R.id.programTitleContainer).setOnClickListener {
                playerStateViewModel.toggleVisibility()
                logEvent("miniPlayerProgramButtonTapped")
            }
        } else {
            playerContainerView.setOnClickListener {
                playerStateViewModel.toggleVisibility()
                logEvent("miniPlayerProgramButtonTapped")
            }
        }
        playPauseButton.disableButtonSelectedState()

        // Runs on each nowPlaying emission while the view is alive. It reads the album art URI,
        // the custom STREAM_TYPE key and the title text already shown in programTitleView.
        val programChangeObserver = Observer<MediaMetadataCompat> { mediaMetadata ->
            mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)?.let {
                // An empty URI and a missing URI (the run branch below) both set the colored
                // placeholder directly. Picasso is only asked to load a non-empty URI, and it uses
                // the same placeholder while loading and on error.
                if (it.isEmpty()) {
                    playerProgramCoverView.setImageDrawable(
                        ResourcesCompat.getDrawable(resources, R.drawable.colored_placeholder, null)
                    )
                } else {
                    Picasso.get()
                        .load(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI))
                        .placeholder(R.drawable.colored_placeholder)
                        .error(R.drawable.colored_placeholder)
                        .into(playerProgramCoverView)
                }
            } ?: run {
                playerProgramCoverView.setImageDrawable(
                    ResourcesCompat.getDrawable(resources, R.drawable.colored_placeholder, null)
                )
            }

            // A missing STREAM_TYPE maps to StreamType.NONE and falls into the else branch, which
            // shows the loading text. A string that matches no enum constant makes valueOf throw
            // IllegalArgumentException.
            when (mediaMetadata.getString(MetadataKey.STREAM_TYPE)
                ?.let { StreamType.valueOf(it) } ?: StreamType.NONE) {
                StreamType.ON_DEMAND -> playPauseButton.setImageDrawable(
                    ResourcesCompat.getDrawable(resources, R.drawable.small_player_play_pause_button, null)
                )
                StreamType.LIVE_STREAM -> {
                    val sharedPref =
                        requireActivity().application.getSharedPreferences(
                            requireContext().getString(R.string.shared_preferences_file_key),
                            Context.MODE_PRIVATE
                        )

                    val baseUrl = sharedPref.getBaseUrl()
                    // With no base URL saved, program is set to null instead of looking up the
                    // stream.
                    program = baseUrl?.let {
                        // The lookup uses the shared StreamMetadata.streamId, so the result
                        // depends on whichever stream id is current when this metadata arrives.
                        DoppelgangerRepository.streams.getStreamById(
                            StreamMetadata.streamId,
                            baseUrl
                        )
                    }

                    // features_time_shifting is compared with true, so a null value counts as off
                    // and the live stream gets the stop-style button.
                    val hasListeningBackward =
                        Doppelganger.config.features_time_shifting == true

                    if (hasListeningBackward) {
                        playPauseButton.setImageDrawable(
                            ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.small_player_play_pause_button,
                                null
                            )
                        )
                    } else {
                        playPauseButton.setImageDrawable(
                            ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.small_player_play_stop_button,
                                null
                            )
                        )
                    }
                }
                else -> setUpLoadingScreen()
            }

            // Describe the title container with pronunciation fixes applied
            if (Doppelganger.config.app_code == "laist") {
                // This only runs for that one app_code. It reads the text already on
                // programTitleView, so the description follows whatever title was last shown.
                requireView().findViewById<LinearLayout>(R.id.programTitleContainer).contentDescription = findAndFixPronunciations(programTitleView.text.toString())
            }
        }

        // Observers are bound to viewLifecycleOwner, so they are dropped when the view is
        // destroyed and don't fire against a null binding.
        audioServiceViewModel.nowPlaying.observe(viewLifecycleOwner, programChangeObserver)

        audioServiceViewModel.playbackPosition.observe(viewLifecycleOwner, {
            // Position updates are ignored while not playing, so the bar keeps its last value. max
            // is refreshed on every tick from durationSeconds, so a change in duration is picked
            // up without a separate listener.
            if (audioServiceViewModel.isPlaying) {
                val currentProgressSeconds = audioServiceViewModel.getCurrentProgressSeconds()
                val durationSeconds = audioServiceViewModel.getDurationSeconds()
                progressBarView.max = durationSeconds
                // While LargePlayerFragment.isSeeking is set, progress isn't written, so a
                // position tick doesn't move the thumb during a drag.
                if (!LargePlayerFragment.isSeeking) {
                    progressBarView.progress = currentProgressSeconds.toInt()
                }
            }
        })

        audioServiceViewModel.playbackState.observe(viewLifecycleOwner) {
            // Buffering counts as playing for the selected state. Paused, stopped and every other
            // state clear it.
            playPauseButton.isSelected =
                it.state == PlaybackStateCompat.STATE_PLAYING || it.state == PlaybackStateCompat.STATE_BUFFERING
        }
    }

    private fun setUpLoadingScreen() {
        // Called for every stream type other than ON_DEMAND and LIVE_STREAM, including a missing
        // one. It replaces the title with the loading string.
        programTitleView.text = resources.getString(R.string.player_loading)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super.onDestroyView, when the view-bound observers are already gone. Any
        // later access through binding throws.
        _binding = null
    }
}
