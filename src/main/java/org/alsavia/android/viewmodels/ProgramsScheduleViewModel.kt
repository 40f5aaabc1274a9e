/*
 * Resolves a stream's program schedule from the repository and publishes it grouped by calendar
 * day for the coming week. Construction runs the first load on a new thread without a refresh. The
 * load picks the selected stream from shared preferences, or falls back to the first of all
 * streams, then sorts its occurrences by start time, splits them into day lists and posts the
 * result. Each load then posts the next one to the main-looper handler, which onCleared empties.
 */
package org.alsavia.android.viewmodels

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.models.ProgramSchedule
import com.selletix.doppelganger.datasource.models.Stream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.isActive
import org.alsavia.android.R
import org.alsavia.android.ui.utils.GlobalConstants
import org.alsavia.android.ui.utils.getBaseUrl

class ProgramsScheduleViewModel(application: Application) : AndroidViewModel(application) {
    private val app = application

    /**
     * The outer list holds one entry per day that has programs, in date order, and each inner list
     * is sorted by start time; null is posted when no stream could be resolved.
     */
    private val _programsSchedule = MutableLiveData<List<List<ProgramSchedule>>>()
    val programsSchedule: LiveData<List<List<ProgramSchedule>>> = _programsSchedule

    private val programsScheduleHandler = Handler(Looper.getMainLooper())
    private val programsScheduleTask = Runnable { updateProgramsScheduleData(false) }

    companion object {
        fun get(owner: ViewModelStoreOwner): ProgramsScheduleViewModel {
            return ViewModelProvider(owner)[ProgramsScheduleViewModel::class.java]
        }
    }

    init {
        Thread(programsScheduleTask).start()
    }

    private fun updateProgramsScheduleData(refresh: Boolean) {
        val prefs = app.getSharedPreferences(
            app.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE
        )

        val baseUrl = getBaseUrl(prefs)
        val streamId = prefs.getString(GlobalConstants.SELECTED_STREAM, "")

        // The lookup needs both the stored id and a base URL; without a base URL neither lookup
        // runs and null is posted.
        val stream: Stream? = if (streamId != null && baseUrl != null) {
            DoppelgangerRepository.streams.getStreamById(streamId, baseUrl)
        } else {
            null
        }
        // Fall back to the first available stream when the selected one is not found
        val streams: List<Stream>? = if (stream == null && baseUrl != null) {
            DoppelgangerRepository.streams.getAllStreams(baseUrl, refresh = refresh)
        } else {
            null
        }

        val schedules: List<ProgramSchedule>? = if (stream != null) {
            sortedSchedule(stream)
        } else {
            if (streams != null) {
                // An empty list from getAllStreams gives no schedule.
                streams.firstOrNull()?.let { sortedSchedule(it) }
            } else {
                null
            }
        }

        // postValue is used because loads run off the main thread. A stream with no occurrences in
        // the coming week gives an empty list, not null.
        _programsSchedule.postValue(if (schedules != null) separateByDays(schedules) else null)

        // Every later run comes through the main looper with refresh = true, once an hour, and is
        // started on a new thread so the repository call stays off the main thread. None is
        // scheduled once the model is cleared.
        if (viewModelScope.isActive) programsScheduleHandler.postDelayed({ Thread { updateProgramsScheduleData(true) }.start() }, 3600000L)
    }

    // Groups the schedules into the next seven days, dropping days without any program
    private fun separateByDays(schedules: List<ProgramSchedule>): List<List<ProgramSchedule>> {
        val dateList: MutableList<String> = ArrayList(7)
        val programsList: MutableList<MutableList<ProgramSchedule>> = ArrayList(7)

        // Only the day is formatted, so programs are matched by calendar day in the default time
        // zone.
        val formatter = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

        for (i in 0..6) {
            // Day i is now plus i times 24 hours, so index 0 is today and index 6 is six days
            // ahead.
            dateList.add(formatter.format(Date(System.currentTimeMillis() + (86400000 * i))))
            programsList.add(arrayListOf())
        }

        // Programs on any other day match no branch and are dropped; since the input is sorted,
        // each day's list keeps start-time order.
        schedules.forEach {
            val date = formatter.format(it.startsAt)
            when {
                date == dateList[0] -> { programsList[0].add(programsList[0].size, it) }
                date == dateList[1] -> { programsList[1].add(it) }
                date == dateList[2] -> { programsList[2].add(it) }
                date == dateList[3] -> { programsList[3].add(it) }
                date == dateList[4] -> { programsList[4].add(it) }
                date == dateList[5] -> { programsList[5].add(it) }
                date == dateList[6] -> { programsList[6].add(it) }
            }
        }

        return checkForEmptySchedules(programsList)
    }

    /**
     * Dropping empty days shifts indices: if today and tomorrow are empty, index 0 of the result
     * is the day after tomorrow.
     */
    private fun checkForEmptySchedules(schedules: List<List<ProgramSchedule>>): List<List<ProgramSchedule>> {
        val programsList = arrayListOf<List<ProgramSchedule>>()
        schedules.forEach { schedule ->
            if (schedule.isNotEmpty()) {
                programsList.add(schedule)
            }
        }
        return programsList
    }

    /**
     * A stream without a schedule or occurrences gives an empty list.
     */
    private fun sortedSchedule(stream: Stream): List<ProgramSchedule> {
        val schedule: MutableList<ProgramSchedule> = arrayListOf()
        stream.schedule?.occurrences?.forEach { occurrency ->
            schedule.add(ProgramSchedule(occurrency))
        }
        return schedule.sortedBy { it.startsAt }
    }

    override fun onCleared() {
        super.onCleared()
        // Drops any pending rerun; a load still running on its thread finds viewModelScope
        // inactive and posts no new one.
        programsScheduleHandler.removeCallbacksAndMessages(null)
    }

    class Factory(private val application: Application) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The requested class is ignored; this factory always builds a
            // ProgramsScheduleViewModel.
            @Suppress("UNCHECKED_CAST") return ProgramsScheduleViewModel(application) as T
        }
    }
}
