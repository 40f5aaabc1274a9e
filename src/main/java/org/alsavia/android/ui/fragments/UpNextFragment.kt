/*
 * Shows the next scheduled program in a small card. It observes nextScheduleEvent from a
 * LiveScheduleViewModel, owned by the parent fragment when there is one, and fills in the title, a
 * pronunciation-fixed content description and the start time. Tapping the schedule icon opens the
 * schedule screen, and start times of exactly midnight or noon are shown as words.
 */
package org.alsavia.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import kotlinx.serialization.InternalSerializationApi

import org.alsavia.android.databinding.UpNextBinding
import org.alsavia.android.extensions.formatToHsMins
import org.alsavia.android.ui.activities.MainActivity
import org.alsavia.android.ui.utils.findAndFixPronunciations
import org.alsavia.android.viewmodels.LiveScheduleViewModel

import java.text.DateFormat
import java.text.SimpleDateFormat

private val timeFormat: SimpleDateFormat = DateFormat.getDateTimeInstance()
                .let { it as SimpleDateFormat }
                .apply {
                    applyPattern("hh:mm a")
                }

@InternalSerializationApi
@Suppress("TooManyFunctions")
class UpNextFragment : Fragment() {

    companion object {
        fun newInstance() = UpNextFragment()
    }

    private var _binding: UpNextBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    /**
     * Lazy, so parentFragment is read on first use in onViewCreated, after attachment. The parent
     * is passed as owner when present; otherwise this fragment is used.
     */
    private val viewModel: LiveScheduleViewModel by lazy {
        LiveScheduleViewModel.get(parentFragment ?: this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = UpNextBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.nextScheduleEvent.observe(viewLifecycleOwner) {
            // Events with a zero or negative start or end are skipped, which leaves the previous
            // title and time on screen.
            if (it.startsAt > 0 && it.endsAt > 0) {
                binding.programTitle.text = it.title
                binding.programTitle.contentDescription = findAndFixPronunciations(binding.programTitle.text.toString())
                // The formatted time goes through formatTime, so "12:00 PM" becomes Noon while
                // "12:05 PM" stays as it is.
                binding.programStartTime.text = formatTime(it.startsAtDate.formatToHsMins())
            }
        }

        binding.scheduleIcon.setOnClickListener {
            // Navigation goes through the activity returned by MainActivity.getInstance for this
            // fragment.
            MainActivity.getInstance(this).navigateToScheduleFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Only an exact string match is replaced, so any other spelling of midnight or noon passes
     * through unchanged.
     */
    private fun formatTime(timeText: String): String =
        when (timeText) {
            "12:00 AM" -> "Midnight"
            "12:00 PM" -> "Noon"
            else -> timeText
        }

}
