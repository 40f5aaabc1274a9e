/*
 * Shows which audio segment of an episode is playing and lets the user jump between segments. The
 * program and episode come from the fragment arguments set by newInstance. Each playback position
 * update from the audio service view model recomputes the current segment index, its duration
 * label, the "n of m" indicator, the description and which buttons are enabled. The back and
 * forward buttons seek using that last computed index. The binding exists only between
 * onCreateView and onDestroyView.
 */
package org.alsavia.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selletix.doppelganger.datasource.models.Episode
import com.selletix.doppelganger.datasource.models.Program
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.App
import org.alsavia.android.R
import org.alsavia.android.databinding.SegmentNavigatorBinding
import org.alsavia.android.extensions.hsMinSecSplit
import org.alsavia.android.ui.utils.findAndFixPronunciations
import org.alsavia.android.utils.InjectorUtils
import org.alsavia.android.viewmodels.AudioServiceViewModel
import org.alsavia.android.viewmodels.EpisodeDetailViewModel


/**
 * Use the [SegmentNavigatorFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
@Suppress("PrivatePropertyName", "unused")
@InternalSerializationApi
class SegmentNavigatorFragment : Fragment() {

    /**
     * Zero-based index written by the playback observer and read by both button handlers, so a
     * button acts on the segment from the last observed update.
     */
    var currentSegmentPosition = 0
    var program: Program? = null
    var episode: Episode? = null
    private val viewModel: EpisodeDetailViewModel by lazy {
        EpisodeDetailViewModel.get(this)
    }
    private val audioServiceViewModel: AudioServiceViewModel by lazy {
        InjectorUtils.provideMusicServiceConnection(
            requireActivity().application
        )
    }


    private var _binding: SegmentNavigatorBinding? = null

    /**
     * Throws if used before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SegmentNavigatorBinding.inflate(inflater, container, false)
        arguments?.let {
            // These keys must match the ones written in newInstance.
            program = it.getParcelable("program")
            episode = it.getParcelable("episode")
        }

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keeps the player-reported length shown once it has been loaded
        var alreadyLoadedLength = false

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // handler does not reach the cleared binding.
        audioServiceViewModel.playbackPosition.observe(viewLifecycleOwner) { playbackPosition ->

            if (requireView().findViewById<TextView>(R.id.episode_title).text != program?.title) {
                requireView().findViewById<TextView>(R.id.episode_title).text = program?.title
            }

            requireView().findViewById<TextView>(R.id.episode_title).contentDescription =
                findAndFixPronunciations(requireView().findViewById<TextView>(R.id.episode_title).text.toString())

            // This branch runs when there are no audios, or a single audio whose duration is
            // missing or not positive. For example, one audio with duration 0 comes here, while
            // one audio with duration 5000 goes to the else branch. In this branch the length
            // shown comes from the player instead of the episode data.
            if (episode?.audios?.size!! <= 1 && !(episode?.audios?.size!! == 1 && episode?.audios?.get(
                    0
                )?.duration != null && episode?.audios?.get(0)?.duration!! > 0)
            ) {

                currentSegmentPosition = 0
                (requireActivity().application as App).player.let { player ->
                    if (player.isPlaying) {
                        alreadyLoadedLength = true
                        // The player duration is divided by 1000 before it is split into hours,
                        // minutes and seconds.
                        val (hs, mins, secs) = player.duration.div(1000).hsMinSecSplit()
                        binding.segmentDuration.text = formatTime(hs, mins, secs)
                    } else {
                        // The flag is captured by the observer, so it lasts across updates for
                        // this view. A length already shown stays on screen after playback stops
                        // instead of going back to 00:00.
                        if (!alreadyLoadedLength) {
                            binding.segmentDuration.text = "00:00"
                        }
                    }
                }
                setupControls(currentSegmentPosition, episode?.audios?.size!!)

            } else {

                // get current segment index and duration for label
                currentSegmentPosition =
                    episode?.getAudioSegmentPositionAtPlaybackPosition(
                        posSec = playbackPosition
                    ) ?: 0
                // Clamps an index one past the end. With 3 audios, a lookup result of 3 becomes 2.
                if (currentSegmentPosition >= episode?.audios?.size!!) {
                    currentSegmentPosition -= 1
                }
                val duration = episode?.audios?.get(currentSegmentPosition)?.duration
                val (hs, mins, secs) = duration!!.div(1000).hsMinSecSplit()
                binding.segmentDuration.text = formatTime(hs, mins, secs)

                setupControls(currentSegmentPosition, episode?.audios?.size!!)
            }

            binding.segmentIndicator.text =
                buildString {
                    // The label is one-based: index 1 of 3 audios shows "2 of 3".
                    append(currentSegmentPosition + 1)
                    append(" of ")
                    append(episode?.audios?.size)
                }

            // A single audio shows the episode title and several audios show the segment title.
            // With no audios the text is left as it was.
            if (episode?.audios?.size!! == 1) {
                binding.segmentDescription.text = episode?.title
            } else if (episode?.audios?.size!! > 1) {
                binding.segmentDescription.text = episode?.audios?.get(currentSegmentPosition)?.title
            }

            binding.segmentDescription.contentDescription =
                findAndFixPronunciations(binding.segmentDescription.text.toString())
        }

        binding.segmentBackwardsButton.setOnClickListener {
            // hasSegments lives in the companion object, so it is shared by every instance of this
            // fragment.
            hasSegments = true
            val previousPosition = currentSegmentPosition - 1
            if (previousPosition >= 0) {
                // The seek target is the summed duration of the earlier segments, plus 1000 and
                // then integer-divided. For example, 65400 ms gives 66 seconds, while the forward
                // button below gives 65 for the same value.
                episode?.getPreviousSegmentsDuration(previousPosition)
                    ?.toInt()?.let { (it + 1000) / 1000 }
                    ?.let { audioServiceViewModel.seekTo(it) }
            }
        }

        binding.segmentForwardsButton.setOnClickListener {
            hasSegments = true
            val nextPosition = currentSegmentPosition + 1
            if (nextPosition < episode?.audios?.size!!) {
                episode?.getPreviousSegmentsDuration(nextPosition)
                    ?.toInt()?.let { it / 1000 }?.let { audioServiceViewModel.seekTo(it) }
            }
        }
    }

    /**
     * One segment disables both buttons. The first position enables only forward, the last enables
     * only back, and any middle position enables both.
     */
    private fun setupControls(position: Int, size: Int) {
        if (size == 1) {
            disableBrowseSegmentsButtons()
            return
        }

        if (position == 0) {
            binding.segmentBackwardsButton.isEnabled = false
            binding.segmentForwardsButton.isEnabled = true
        }
        if (position == size - 1) {
            binding.segmentBackwardsButton.isEnabled = true
            binding.segmentForwardsButton.isEnabled = false
        }
        if (position > 0 && position < size - 1) {
            enableBrowseSegmentsButtons()
        }
    }

    private fun enableBrowseSegmentsButtons() {
        binding.segmentForwardsButton.isEnabled = true
        binding.segmentBackwardsButton.isEnabled = true
    }

    private fun disableBrowseSegmentsButtons() {
        binding.segmentForwardsButton.isEnabled = false
        binding.segmentBackwardsButton.isEnabled = false
    }

    /**
     * Hours are omitted when zero, and minutes are then written without the position_indicator
     * format. For example, (0, 5, 7) gives "5:" followed by the formatted 7.
     */
    private fun formatTime(hs: Int, mins: Int, secs: Int): String {

        var time = ""

        if (hs != 0) {
            time += "$hs:"
            time += String.format(getString(R.string.position_indicator), mins)
            time += ":"
        } else {
            time += "$mins:"
        }
        time += String.format(getString(R.string.position_indicator), secs)

        return time
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the destroyed view be released. Any later access to binding
        // throws.
        _binding = null
    }

    companion object {
        var hasSegments: Boolean = false

        /**
         * Use this factory method to create a new instance of this fragment using the provided
         * parameters.
         *
         * @return A new instance of fragment SegmentNavigatorFragment.
         */
        fun newInstance(program: Program, episode: Episode) = SegmentNavigatorFragment().apply {
            // The arguments are attached here and read back in onCreateView under the same keys.
            arguments = Bundle().apply {
                putParcelable("program", program)
                putParcelable("episode", episode)
            }
        }
    }
}
