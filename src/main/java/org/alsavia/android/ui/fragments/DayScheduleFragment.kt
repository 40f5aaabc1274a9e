/*
 * Shows one day of the schedule. newInstance stores the shows in the fragment arguments, so they
 * survive the fragment being recreated. onViewCreated reads them back, sets the day label from the
 * first show, and hands the list to the recycler adapter.
 */
package org.alsavia.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.selletix.doppelganger.datasource.models.ProgramSchedule
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.databinding.ScheduleDayBinding
import org.alsavia.android.extensions.formatToScheduleDate
import org.alsavia.android.ui.adapters.DayScheduleRecyclerViewAdapter

/**
 * One day of the schedule: its date and its shows.
 */
@InternalSerializationApi
class DayScheduleFragment : Fragment() {

    companion object {
        private const val SCHEDULE = "schedule"

        fun newInstance(schedule: List<ProgramSchedule>): Fragment = DayScheduleFragment().apply {
            arguments = Bundle().apply {
                // The copy to an ArrayList is needed because the Bundle stores an ArrayList of
                // Parcelables.
                putParcelableArrayList(SCHEDULE, ArrayList(schedule))
            }
        }
    }

    private var _binding: ScheduleDayBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ScheduleDayBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing key gives an empty list.
        val schedule: List<ProgramSchedule> =
            requireArguments().getParcelableArrayList<ProgramSchedule>(SCHEDULE) ?: emptyList()

        // With no shows, the label gets null text, so the day is left blank.
        binding.scheduleDay.text = schedule.firstOrNull()?.startsAt?.formatToScheduleDate()
        binding.scheduleList.layoutManager = LinearLayoutManager(context)
        binding.scheduleList.adapter = DayScheduleRecyclerViewAdapter(schedule, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding the destroyed views; binding
        // throws if it is used after this.
        _binding = null
    }
}
