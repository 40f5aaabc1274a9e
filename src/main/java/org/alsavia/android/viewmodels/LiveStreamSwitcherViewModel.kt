/*
 * Loads the list of available streams once and publishes it through streams. The fetch runs on a
 * thread started at construction, reading the base URL from shared preferences and asking the
 * repository, which may answer from its cache. There is no later reload; a new list needs a new
 * model instance.
 */
package org.alsavia.android.viewmodels

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.models.Stream
import org.alsavia.android.R
import org.alsavia.android.ui.utils.getBaseUrl

class LiveStreamSwitcherViewModel (application: Application) : AndroidViewModel(application) {
    private val app = application

    companion object {
        /**
         * Returns the instance in owner's store, so the fetch happens once per store.
         */
        fun get(owner: ViewModelStoreOwner): LiveStreamSwitcherViewModel {
            return ViewModelProvider(owner).get(LiveStreamSwitcherViewModel::class.java)
        }
    }

    private val _streams = MutableLiveData<List<Stream>>()
    /**
     * Holds no value until a fetch with a base URL completes; postValue delivers it on the main
     * thread.
     */
    val streams: LiveData<List<Stream>> = _streams

    private val streamsTask = Runnable {
        updateStreamsData()
    }

    init {
        // Starting the fetch on its own thread keeps the repository call off the main thread.
        Thread(streamsTask).start()
    }

    private fun updateStreamsData() {
        val sharedPreferences =
            app.getSharedPreferences(
                app.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE
            )

        val baseUrl = sharedPreferences.getBaseUrl()
        // refresh = false lets the repository answer from its cache.
        val streams = baseUrl?.let { DoppelgangerRepository.streams.getAllStreams(it, refresh = false) }

        // With no base URL, streams is null and no value is posted.
        streams?.let { _streams.postValue(it) }
    }

    class Factory(
        private val application: Application
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass; the unchecked cast holds only when LiveStreamSwitcherViewModel
            // is requested.
            return LiveStreamSwitcherViewModel(application) as T
        }
    }
}
