/*
 * Pages through a schedule with one fragment per inner list, presumably one per day. Before each
 * page is built, runs of consecutive entries with the same title are merged into a single entry.
 */
package org.alsavia.android.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.selletix.doppelganger.datasource.models.ProgramSchedule
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.ui.fragments.DayScheduleFragment

@InternalSerializationApi
class ProgramsScheduleAdapter(fm: FragmentManager, private val schedule: List<List<ProgramSchedule>>) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return schedule.size
    }

    override fun getItem(position: Int): Fragment {
        // Normalization runs every time the pager asks for a page, not once up front.
        return DayScheduleFragment.newInstance(schedule=normalizeData(schedule[position]))
    }

    // merges consecutive entries with the same title into one, extending its end time
    private fun normalizeData(schedule: List<ProgramSchedule>): List<ProgramSchedule> {
        // Example: A 9–10, A 10–11, B 11–12 becomes A 9–11, B 11–12.
        var previousTitle: String? = ""
        val list = ArrayList<ProgramSchedule>()

        for (item in schedule) {
            if (item.title == previousTitle) {
                // The list holds the same object references as the input, so this also changes the
                // endsAt of the entry in the original schedule.
                list.last().endsAt = item.endsAt
            } else {
                list.add(item)
            }
            previousTitle = item.title
        }

        return list
    }
}
