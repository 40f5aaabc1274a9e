/*
 * Exposes a LiveData list of programs and drives a refresh task that reschedules itself:
 * construction runs the first pass on a new thread, and each pass then posts the next one an hour
 * later to the handler, so later passes run on that handler's looper thread.
 */
package org.alsavia.android.viewmodels

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.selletix.doppelganger.datasource.models.Program

class ProgramsListViewModel(application: Application) : AndroidViewModel(application) {
    private val _programs = MutableLiveData<List<Program>>()
    val programs: LiveData<List<Program>> = _programs

    /**
     * Bound to the looper of the thread that constructs the model; the !! throws if that thread
     * has no looper.
     */
    private val programsHandler = Handler(Looper.myLooper()!!)
    private val programsTask = object : Runnable {
        override fun run() {
            updateProgramsData()
            programsHandler.postDelayed(this, INTERVAL)
        }
    }

    companion object {
        const val INTERVAL = 3600000L
        fun get(owner: ViewModelStoreOwner): ProgramsListViewModel {
            return ViewModelProvider(owner).get(ProgramsListViewModel::class.java)
        }
    }

    init {
        Thread(programsTask).start()
    }

    private fun updateProgramsData() {
        return
    }

    class Factory(private val application: Application) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST") return ProgramsListViewModel(application) as T
        }
    }
}
