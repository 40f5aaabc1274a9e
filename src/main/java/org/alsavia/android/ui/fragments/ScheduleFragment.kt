/*
 * Shows the program schedule in a view pager with a page indicator. It observes programsSchedule
 * from ProgramsScheduleViewModel and, on each non-null value, sets a new ProgramsScheduleAdapter
 * on the pager, then binds the indicator to it. When the view is created, it also hides the bottom
 * navigation, sends the back arrow to the activity's back handling, makes the toolbar title the
 * default focus and logs the schedule view event.
 */
package org.alsavia.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.R
import org.alsavia.android.databinding.FragmentScheduleBinding
import org.alsavia.android.ui.adapters.ProgramsScheduleAdapter
import org.alsavia.android.ui.utils.GlobalConstants
import org.alsavia.android.ui.utils.logEvent
import org.alsavia.android.ui.utils.setDefaultFocusedView
import org.alsavia.android.viewmodels.ProgramsScheduleViewModel

/**
 * The live stream's schedule: one pager page per day, with dots for the days.
 */
@InternalSerializationApi
class ScheduleFragment : Fragment() {

    private var _binding: FragmentScheduleBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    private val viewModel: ProgramsScheduleViewModel by lazy {
        // Lazy, so the view model is first obtained in onViewCreated, when the fragment is
        // attached.
        ProgramsScheduleViewModel.get(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentScheduleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.findViewById<BottomNavigationView>(R.id.bottom_navigation)?.visibility = View.GONE

        // A null schedule is ignored, so the pages already shown stay.
        viewModel.programsSchedule.observe(viewLifecycleOwner) { schedule ->
            if (schedule != null) {
                // Every new schedule replaces the adapter as a whole. The adapter gets
                // childFragmentManager, the manager scoped to this fragment.
                binding.schedulePager.adapter = ProgramsScheduleAdapter(childFragmentManager, schedule)
                // Bound after the adapter is set, so the indicator works on the new adapter.
                binding.viewPagerIndicator.setViewPager(binding.schedulePager)
            }
        }

        binding.toolbarBackArrow.setOnClickListener {
            requireActivity().onBackPressed()
        }

        setDefaultFocusedView(binding.toolbarTitle)
        logEvent(GlobalConstants.SCHEDULE_VIEW_EVENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
