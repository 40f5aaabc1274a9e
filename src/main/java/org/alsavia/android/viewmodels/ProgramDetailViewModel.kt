/*
 * Loads one program by programId and publishes it with a LOADING/SUCCESS status. The first load
 * runs on a thread started at construction and may use cached data. Each load then schedules the
 * next after REFRESH_MINUTES minutes on the main handler, which starts a new thread that forces a
 * refresh. onCleared removes the pending reload, and a cancelled viewModelScope stops further
 * scheduling.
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
import com.selletix.doppelganger.datasource.models.Program
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.alsavia.android.R
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.utils.LiveDataStatus

private const val LOG_TAG = "ProgramDetailViewModel"

class ProgramDetailViewModel (
    application: Application,
    private val programId: String
) : AndroidViewModel(application) {
    private val app = application

    companion object {
        fun get(owner: ViewModelStoreOwner): ProgramDetailViewModel {
            // Looks the model up in owner's store without passing Factory, so programId reaches it
            // only where Factory created the instance.
            return ViewModelProvider(owner).get(ProgramDetailViewModel::class.java)
        }
    }

    private val _program = MutableLiveData<Program>()
    val program: LiveData<Program> = _program

    private val _statusLiveData = MutableLiveData<LiveDataStatus>()
    val statusLiveData: LiveData<LiveDataStatus> = _statusLiveData

    private val programsHandler = Handler(Looper.getMainLooper())
    private val programsTask = Runnable {
        // The first load lets the repository answer from its cache; later reloads pass true.
        updateProgramsData(noCache = false)
    }

    init {
        Thread(programsTask).start()
    }

    private fun updateProgramsData(noCache: Boolean) {
        // LOADING is launched on the main dispatcher before the fetch starts, SUCCESS after it.
        notifyStatus(LiveDataStatus.LOADING)

        val sharedPreferences =
            app.getSharedPreferences(
                app.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE
            )
        val baseUrl = sharedPreferences.getBaseUrl()
        // Without a base URL program is null, nothing is posted, yet the status below still
        // becomes SUCCESS.
        val program = baseUrl?.let { DoppelgangerRepository.programs.getProgramById(programId,
            it, refresh = noCache)
        }
        program?.let { _program.postValue(it) }

        notifyStatus(LiveDataStatus.SUCCESS)

        // Reloads are posted to the main looper, which starts each on a new thread, so the
        // repository call stays off the main thread. Each load schedules the next, using the same
        // 60-minute REFRESH_MINUTES as the schedule model, unless the model was cleared meanwhile.
        if (viewModelScope.isActive) programsHandler.postDelayed({
            Thread { updateProgramsData(noCache = true) }.start()
        }, REFRESH_MINUTES*60*1000.toLong())
    }

    private fun notifyStatus(loadingStatus : LiveDataStatus) {
        // Setting value directly needs the main thread, hence Dispatchers.Main. The added Job()
        // takes the place of the scope's job as parent, so cancelling viewModelScope does not
        // cancel this update.
        viewModelScope.launch(Dispatchers.Main + Job()) {
            _statusLiveData.value = loadingStatus
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Only a pending reload is removed; a load already running on its own thread still
        // finishes and posts.
        programsHandler.removeCallbacksAndMessages(null)
    }

    class Factory(
        private val application: Application,
        private val programId: String
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass; the unchecked cast holds only when ProgramDetailViewModel is
            // requested.
            return ProgramDetailViewModel(application, programId) as T
        }
    }
}
