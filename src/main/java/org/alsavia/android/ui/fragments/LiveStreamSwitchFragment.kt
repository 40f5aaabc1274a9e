/*
 * Shows a vertical list of streams under a toolbar with a back arrow. The binding is created in
 * onCreateView, filled in onViewCreated and cleared in onDestroyView. Every use goes through the
 * non-null accessor, so it must happen between those calls. On each update, the view model's
 * LiveData replaces the list adapter wholesale.
 */
package org.alsavia.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.databinding.LiveStreamSwitchBinding
import org.alsavia.android.ui.adapters.StreamsRecyclerViewAdapter
import org.alsavia.android.ui.utils.findAndFixPronunciations
import org.alsavia.android.viewmodels.LiveStreamSwitcherViewModel

/**
 * Fragment that lets users choose from a list of media streams.
 *
 * @see com.selletix.doppelganger.datasource.models.Stream
 */
@InternalSerializationApi
class LiveStreamSwitchFragment : Fragment() {

    private var _binding: LiveStreamSwitchBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    /**
     * This is resolved on first access, which is the observe call in onViewCreated.
     */
    private val viewModel by lazy {
        LiveStreamSwitcherViewModel.get(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LiveStreamSwitchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each emission installs a fresh layout manager and a new adapter built from the whole
        // list. It is tied to viewLifecycleOwner rather than the fragment.
        viewModel.streams.observe(viewLifecycleOwner) { streams ->
            binding.streamsList.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            binding.streamsList.adapter = (
                StreamsRecyclerViewAdapter(streams, this)
            )
        }

        with(binding.toolbarBackArrow) {
            visibility = View.VISIBLE
            setOnClickListener {
                requireActivity().onBackPressed()
            }
        }

        // This gives screen readers a description derived from the title text rather than the raw
        // text.
        binding.toolbarTitle.contentDescription =
            findAndFixPronunciations(binding.toolbarTitle.text.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
