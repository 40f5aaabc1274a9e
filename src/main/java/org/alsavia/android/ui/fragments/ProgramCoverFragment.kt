/*
 * Shows the artwork of the item that is playing now. While its view exists, it observes nowPlaying
 * from the audio service view model. It loads the album-art URI from each metadata update into the
 * cover image with Picasso, with one placeholder drawable shown while loading, on error and when
 * there is no URI.
 */
package org.alsavia.android.ui.fragments

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.squareup.picasso.Picasso
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.R
import org.alsavia.android.databinding.ProgramCoverBinding
import org.alsavia.android.utils.InjectorUtils
import org.alsavia.android.viewmodels.AudioServiceViewModel

/**
 * Player pager page with the cover of what is playing now.
 */
@InternalSerializationApi
class ProgramCoverFragment : Fragment() {

    companion object {
        fun newInstance() = ProgramCoverFragment()
    }

    private var _binding: ProgramCoverBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    /**
     * Lazy, so requireActivity is only called on first use, from onViewCreated, when the fragment
     * is attached.
     */
    private val audioServiceViewModel: AudioServiceViewModel by lazy {
        InjectorUtils.provideMusicServiceConnection(requireActivity().application)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ProgramCoverBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // callback never touches a cleared binding.
        audioServiceViewModel.nowPlaying.observe(viewLifecycleOwner) { mediaMetadata ->
            val coverUrl = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
            // A null or empty URI sets the placeholder directly instead of asking Picasso to load
            // anything.
            if (coverUrl.isNullOrEmpty()) {
                binding.programCover.setImageResource(R.drawable.colored_placeholder)
            } else {
                Picasso.get()
                    .load(coverUrl)
                    .placeholder(R.drawable.colored_placeholder)
                    .error(R.drawable.colored_placeholder)
                    .into(binding.programCover)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
