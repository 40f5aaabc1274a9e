/*
 * Keeps the home screen's programs, streams, lists and current live stream in LiveData, and
 * refreshes them from DoppelgangerRepository on background threads. The init block starts one
 * thread for each feature enabled in Doppelganger.config. Each update method fetches its data,
 * posts the result and records a success or failure flag in shared preferences. It then
 * reschedules itself on a main-looper Handler that starts a fresh thread with refresh set to true.
 * updateView turns those flags and the retry countdowns into an overall progress string in the
 * same preferences, while a once-a-second task posts the selected stream whenever its live event
 * changes.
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
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.models.ItemList
import com.selletix.doppelganger.datasource.models.Occurrency
import com.selletix.doppelganger.datasource.models.Stream
import com.selletix.doppelganger.datasource.models.responses.ProgramsResponse
import kotlinx.coroutines.isActive
import org.alsavia.android.R
import org.alsavia.android.ui.utils.GlobalConstants
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.utils.StreamEventsUtil

private const val LOG_TAG = "HomeViewModel"

class HomeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Every value is set with postValue because the writers run on worker threads as well as the
     * main thread.
     */
    private val _programs = MutableLiveData<ProgramsResponse>()
    private val _streams = MutableLiveData< List<Stream> >()
    private val _currentEvent = MutableLiveData<Stream>()
    private val _lists = MutableLiveData<List<ItemList>>()
    /**
     * The event seen on the previous tick of livePromptTask; comparing against it makes the task
     * post only when the live event or its stream changes, not on every tick.
     */
    private var lastEvent: Occurrency? = null
    val programs: LiveData<ProgramsResponse> = _programs
    val streams: LiveData<List<Stream>> = _streams
    val currentEvent: LiveData<Stream> = _currentEvent
    val lists: LiveData<List<ItemList>> = _lists
    private var baseUrl: String? = null
    /**
     * Holds the selected stream id, the base URL read through getBaseUrl, and the per-source
     * status flags and retry countdowns used below.
     */
    private val prefs = application.getSharedPreferences(application.getString(R.string.shared_preferences_file_key),Context.MODE_PRIVATE)
    private val programsHandler = Handler(Looper.getMainLooper())
    /**
     * Each task runs its update once with refresh false; every later run is scheduled by the
     * update method itself.
     */
    private val programsTask : Runnable = Runnable { updateProgramsData(false) }
    private val streamsHandler = Handler(Looper.getMainLooper())
    private val streamsTask : Runnable = Runnable {updateStreamsData(false) }
    private val listsHandler = Handler(Looper.getMainLooper())
    private val listsTask : Runnable = Runnable {updateListsData(false) }
    private val livePromptHandler = Handler(Looper.getMainLooper())
    /**
     * The first run happens on a plain thread started by init; each later run is posted to the
     * main looper one second after the previous run ends, and this repeats until onCleared removes
     * it.
     */
    private val livePromptTask = object : Runnable{
        override fun run() {
            val selectedStreamId = prefs.getString(GlobalConstants.SELECTED_STREAM,"")
            baseUrl = prefs.getBaseUrl()
            val streams = baseUrl?.let{ DoppelgangerRepository.streams.getAllStreams(it, false) }
            // Use the selected stream if it is still listed, otherwise fall back to the first stream
            val currentStream = run {
                var match : Stream? = null

                // An empty or missing selection goes straight to the first stream; when the id is
                // listed, the stream is fetched again by id instead of using the listed object.
                if(!selectedStreamId.isNullOrEmpty()){
                    match = streams?.find{ it.id == selectedStreamId}

                    if (match != null){
                        return@run baseUrl?.let { DoppelgangerRepository.streams.getStreamById(selectedStreamId,it) }
                    }
                }

                if (match == null){
                    val allStreams = baseUrl?.let { DoppelgangerRepository.streams.getAllStreams(it, false) }
                    // An empty fetched list leaves no match.
                    match = allStreams?.firstOrNull()
                }

                match
            }

            // Current time in whole seconds since the epoch, passed to getCurrentEvent.
            val now = (System.currentTimeMillis()/1000)
            val currentEvent = StreamEventsUtil.getCurrentEvent(now, currentStream)
            // Switching to a stream whose event compares equal to the last one still posts,
            // because the stream ids differ; if currentStream is null, lastEvent is still updated
            // but nothing is posted.
            if(currentEvent != lastEvent || currentEvent?.streamId != lastEvent?.streamId){
                lastEvent = currentEvent

                if(currentStream != null){
                    _currentEvent.postValue(currentStream)
                }
            }

            livePromptHandler.postDelayed(this, 1000L)
        }
    }

    /**
     * A disabled feature gives null, which matches neither false nor 0, so it is ignored; settings
     * are always counted. Success is written only when every enabled flag and the settings flag
     * are true; error needs a false flag plus a zero countdown; otherwise the key is left
     * unchanged.
     */
    private fun updateView(){
        val programsRequestStatus = if (Doppelganger.config.features_programs == true) prefs.getBoolean("programs_request_status",false) else null
        val streamsRequestStatus = if (Doppelganger.config.features_livestream == true) prefs.getBoolean("streams_request_status",false) else null
        val rssRequestStatus = if (Doppelganger.config.features_lists == true) prefs.getBoolean("lists_request_status",false) else null
        val settingsRequestStatus = prefs.getBoolean("settings_request_status",false)
        if(programsRequestStatus == false || streamsRequestStatus == false || rssRequestStatus == false || !settingsRequestStatus){
            val programsRetryCountdown = if (Doppelganger.config.features_programs == true) prefs.getInt("programs_retry_countdown",0) else null
            val streamsRetryCountdown = if (Doppelganger.config.features_livestream == true) prefs.getInt("streams_retry_countdown",0) else null
            val rssRetryCountdown = if (Doppelganger.config.features_lists == true) prefs.getInt("lists_retry_countdown",0) else null
            val settingsRetryCountdown = prefs.getInt("settings_retry_countdown",0)
            // Any zero countdown is enough, not only the failed source's: for example, programs
            // false with countdown 2 and settings countdown 0 still reports an error.
            if(programsRetryCountdown == 0 || streamsRetryCountdown == 0 || rssRetryCountdown == 0 || settingsRetryCountdown == 0){
                prefs.edit().putString("overall_request_progress","").apply()
                prefs.edit().putString("overall_request_progress","request_status_error").apply()
            }
        }else{
            prefs.edit().putString("overall_request_progress","request_status_success").apply()
        }
    }
    
    /**
     * refresh is passed through to the repository; init passes false and every scheduled run
     * passes true.
     */
    fun updateProgramsData(refresh: Boolean){
        baseUrl = prefs.getBaseUrl()
        val response = baseUrl?.let{ DoppelgangerRepository.programs.getAllPrograms(it, refresh)}

        // The let block ends with updateView(), which returns Unit, so the elvis lambda runs only
        // when response is null.
        response?.let{
            _programs.postValue(it)
            prefs.edit().putBoolean("programs_request_status",true).apply()
            updateView()
        }?:{
            // Retries run at once with no delay: with countdown 2 and repeated failures, the first
            // call drops it to 1, the second to 0, and the third writes the false flag and calls
            // updateView.
            if (prefs.getInt("programs_retry_countdown",0) > 0){
                prefs.edit().putInt("programs_retry_countdown", prefs.getInt("programs_retry_countdown",0) - 1).apply()

                // This nested call also schedules its next refresh; the pending one is replaced
                // below, so one refresh stays scheduled.
                updateProgramsData(refresh)
            }else{
                prefs.edit().putBoolean("programs_request_status",false).apply()
                updateView()
            }
        }.invoke()

        // frequency is in seconds and is turned into milliseconds. For example, 60 gives 60000,
        // raised to 300000; 86400 gives 86400000, cut to 43200000; a missing frequency or base URL
        // gives DEFAULT_DELAY.
        var updateInterval = baseUrl?.let{ DoppelgangerRepository.settings.getSettings(it,false)?.settings?.data?.sources?.programs?.frequency?.times(
            1000L
        ) } ?: (DEFAULT_DELAY)

        // Keep the refresh interval between 5 minutes and 12 hours
        if (updateInterval < 300000L) updateInterval = 300000L
        else if (updateInterval > 43200000L) updateInterval = 43200000L

        // Later runs always pass refresh = true. The main looper only starts them on a new
        // thread, so the repository call stays off the main thread. None is scheduled once the
        // model is cleared.
        programsHandler.removeCallbacksAndMessages(null)
        if (viewModelScope.isActive) programsHandler.postDelayed( { Thread { updateProgramsData(true) }.start() }, updateInterval)
    }

    /**
     * Same flow as updateProgramsData, using the streams_* preference keys and the livestreams
     * frequency.
     */
    fun updateStreamsData(refresh: Boolean){
        baseUrl = prefs.getBaseUrl()
        val response = baseUrl?.let{ DoppelgangerRepository.streams.getAllStreams(it, refresh) }

        response?.let{
            _streams.postValue(it)
            prefs.edit().putBoolean("streams_request_status",true).apply()
            updateView()
        }?:{
            if(prefs.getInt("streams_retry_countdown",0) > 0){
                prefs.edit().putInt("streams_retry_countdown",prefs.getInt("streams_retry_countdown",0) - 1).apply()

                // Like the programs retry, this nested call schedules its own refresh, and the
                // removeCallbacksAndMessages below replaces it.
                updateStreamsData(refresh)
            }else{
                prefs.edit().putBoolean("streams_request_status",false).apply()
                updateView()
            }
        }.invoke()

        var updateInterval = baseUrl?.let{
            DoppelgangerRepository.settings.getSettings(it,false)?.settings?.data?.sources?.livestreams?.frequency?.times(
                1000L
            )
        } ?: (DEFAULT_DELAY)

        // Keep the refresh interval between 5 minutes and 12 hours
        if(updateInterval < 300000L) updateInterval = 300000L
        else if (updateInterval > 43200000L) updateInterval = 43200000L

        streamsHandler.removeCallbacksAndMessages(null)
        if (viewModelScope.isActive) streamsHandler.postDelayed({ Thread { updateStreamsData(true) }.start() }, updateInterval)
    }

    /**
     * Same flow again, using the lists_* keys and the lists frequency.
     */
    fun updateListsData(refresh: Boolean){
        baseUrl = prefs.getBaseUrl()
        // A null response and a null lists field both count as failure and lead to a retry or the
        // false flag.
        val response = baseUrl?.let { DoppelgangerRepository.lists.getAllLists(it,refresh)?.lists }

        response?.let{
            _lists.postValue(it)
            prefs.edit().putBoolean("lists_request_status",true).apply()
            updateView()
        }?:{
            if(prefs.getInt("lists_retry_countdown",0) > 0){
                prefs.edit().putInt("lists_retry_countdown",prefs.getInt("lists_retry_countdown",0) - 1).apply()

                updateListsData(refresh)
            }else{
                prefs.edit().putBoolean("lists_request_status",false).apply()
                updateView()
            }
        }.invoke()

        var updateInterval = baseUrl?.let{
            DoppelgangerRepository.settings.getSettings(it,false)?.settings?.data?.sources?.lists?.frequency?.times(
                1000L
            )
        } ?: (DEFAULT_DELAY)

        // Keep the refresh interval between 5 minutes and 12 hours
        if(updateInterval < 300000L) updateInterval = 300000L
        else if(updateInterval > 43200000L) updateInterval = 43200000L

        listsHandler.removeCallbacksAndMessages(null)
        if (viewModelScope.isActive) listsHandler.postDelayed({ Thread { updateListsData(true) }.start() }, updateInterval)
    }

    /**
     * The handler cleanup follows the same feature checks as init; livePromptHandler is cleared
     * with the livestream flag because its task starts under that flag.
     */
    override fun onCleared() {
        super.onCleared()

        if(Doppelganger.config.features_programs == true) programsHandler.removeCallbacksAndMessages(null)
        if(Doppelganger.config.features_livestream == true) {
            streamsHandler.removeCallbacksAndMessages(null)
            livePromptHandler.removeCallbacksAndMessages(null)
        }
        if(Doppelganger.config.features_lists == true) listsHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Returns a HomeViewModel whatever class is requested, so the unchecked cast holds only when
     * modelClass is HomeViewModel.
     */
    class Factory(private val application: Application): ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return HomeViewModel(application) as T
        }
    }

    companion object{
        /**
         * One hour in milliseconds, used when settings give no frequency; it already lies inside
         * the 5-minute to 12-hour clamp.
         */
        const val DEFAULT_DELAY = 3600000L

        /**
         * This does not pass Factory, so the provider built from the owner alone creates the
         * model.
         */
        fun get(owner: ViewModelStoreOwner): HomeViewModel {
            return ViewModelProvider(owner).get(HomeViewModel::class.java)
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, and this init block
     * comes after all of them, so every handler, task and prefs is ready before any thread starts.
     */
    init{
        if(Doppelganger.config.features_programs == true){
            Thread(programsTask).start()
        }
        if(Doppelganger.config.features_livestream == true){
            Thread(streamsTask).start()
            Thread(livePromptTask).start()
        }
        if(Doppelganger.config.features_lists == true){
            Thread(listsTask).start()
        }
    }
}
