/*
 * Keeps the current and next schedule events of the live stream published as LiveData. One
 * TimerTask, scheduleUpdateTask, drives all updates: it starts once on its own thread at
 * construction, runs on a Timer right away and then every REFRESH_MINUTES minutes, and is posted
 * to the main handler whenever nextScheduleEvent becomes active. Each run reads the base URL from
 * shared preferences and looks up the stream by StreamMetadata.streamId. With time shifting it
 * works out the event time from the player's position on the main thread and reposts itself every
 * second; otherwise it takes the events from the stream directly. onCleared stops the timer, the
 * handler loop and the thread.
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
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Timeline
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.models.Occurrency
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.App
import org.alsavia.android.R
import org.alsavia.android.audio.StreamMetadata
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.ui.views.ext.OnActiveListener
import org.alsavia.android.ui.views.ext.ReactiveMutableLiveData
import org.alsavia.android.utils.InjectorUtils
import org.alsavia.android.utils.StreamEventsUtil

internal const val REFRESH_MINUTES = 60
/**
 * 60 * 60 * 1000 = 3,600,000 ms, which fits in an Int; it is widened to Long where the timer is
 * scheduled.
 */
private const val REFRESH_MINUTES_IN_MS = REFRESH_MINUTES*60*1000

@InternalSerializationApi
class LiveScheduleViewModel(application: Application) : AndroidViewModel(application) {
    val app = application
    /**
     * Its playbackPosition supplies the offset inside the playing window when time shifting is on.
     */
    val audioServiceViewModel = InjectorUtils.provideMusicServiceConnection(application)

    companion object {
        // Returns the instance kept in owner's store, so callers sharing an owner share one
        // schedule.
        fun get(owner: ViewModelStoreOwner): LiveScheduleViewModel {
            return ViewModelProvider(owner).get(LiveScheduleViewModel::class.java)
        }
    }

    /**
     * Main-looper handler for the onActive runs and the per-second reposts; onCleared removes
     * every callback on it.
     */
    val nextScheduleEventHandler = Handler(Looper.getMainLooper())
    private var player: ExoPlayer? = null

    private val _currentScheduleEvent = MutableLiveData<Occurrency>()
    val currentScheduleEvent: LiveData<Occurrency> = _currentScheduleEvent

    private val _nextScheduleEvent = ReactiveMutableLiveData<Occurrency>()
    /**
     * scheduleUpdateTask is declared below but only read when onActive fires, after construction
     * has finished, so it is initialized by then.
     */
    val nextScheduleEvent: LiveData<Occurrency> = _nextScheduleEvent.apply {
        setOnActiveListener(object : OnActiveListener {
            override fun onActive() {
                super.onActive()
                nextScheduleEventHandler.post(scheduleUpdateTask)
            }

            override fun onInactive() {
                super.onInactive()
            }
        })
    }

    /**
     * TimerTask is a Runnable, so this one instance is run by the Timer, the network thread and
     * the main handler alike.
     */
    private val scheduleUpdateTask = object : TimerTask() {
        override fun run() {
            updateStreamData()
        }
    }

    private val scheduleUpdateTimer: Timer = Timer()

    private val networkThread = Thread(scheduleUpdateTask)

    /**
     * Property initializers above run first, so the thread and the timer exist here. Date() makes
     * the first timer run immediate, so at startup the task runs twice, once on each thread.
     */
    init {
        networkThread.start()
        scheduleUpdateTimer.schedule(scheduleUpdateTask, Date(), REFRESH_MINUTES_IN_MS.toLong())
    }

    /**
     * Cancelling the timer stops further scheduled runs; interrupting the thread does not stop a
     * repository call that ignores interrupts.
     */
    override fun onCleared() {
        super.onCleared()
        scheduleUpdateTimer.cancel()
        scheduleUpdateTask.cancel()
        nextScheduleEventHandler.removeCallbacksAndMessages(null)
        networkThread.interrupt()
    }

    private fun updateStreamData() {
        val sharedPreferences =
            app.getSharedPreferences(
                app.getString(R.string.shared_preferences_file_key),
                Context.MODE_PRIVATE
            )

        val baseUrl = sharedPreferences.getBaseUrl()
        // Any value other than true, including null, takes the plain branch below.
        if (Doppelganger.config.features_time_shifting == true) {
            // With time shifting the events are looked up by the playback position, refreshed every second
            Handler(Looper.getMainLooper()).post {
                // runCatching turns a failed cast or player lookup into null; like an empty
                // timeline, that ends this run without a repost, so the loop resumes on the next
                // timer or onActive run.
                player = runCatching { (app as App).player }.getOrNull()

                if (player == null) {
                    return@post
                }

                if (player!!.currentTimeline.isEmpty) {
                    return@post
                }

                // Get the unix time of the window that's currently playing, in seconds
                val timeline = player!!.currentTimeline
                val window = timeline.getWindow(
                    player!!.currentMediaItemIndex,
                    Timeline.Window()
                )

                // Start of the window in unix ms. Example: window time 10,000,000 ms and duration
                // 3,600,000 gives 6,400,000; a position of 1,200,000 then gives (6,400,000 +
                // 1,200,000) / 1000 = 7,600 s.
                val absoluteCurrentTime = window.currentUnixTimeMs - window.durationMs

                // A position of exactly 0 is treated as the live edge, so the window's current
                // unix time is used instead.
                val currentTimestamp = if (audioServiceViewModel.playbackPosition.value != 0L) {
                    (absoluteCurrentTime + audioServiceViewModel.playbackPosition.value!!) / 1000
                } else {
                    window.currentUnixTimeMs / 1000
                }

                // Without a base URL stream is null and is still handed to StreamEventsUtil, which
                // decides what that yields.
                val stream = baseUrl?.let { DoppelgangerRepository.streams.getStreamById(
                    StreamMetadata.streamId,
                    it
                ) }
                _currentScheduleEvent.postValue(StreamEventsUtil.getCurrentEvent(currentTimestamp, stream))
                _nextScheduleEvent.postValue(StreamEventsUtil.getNextEvent(currentTimestamp, stream))

                // Reposts the same task every second while time shifting is on, so the events
                // follow the playback position. onCleared removes these callbacks. A pending repost
                // is replaced, so the startup, timer and onActive runs keep one loop.
                nextScheduleEventHandler.removeCallbacks(scheduleUpdateTask)
                nextScheduleEventHandler.postDelayed(
                    scheduleUpdateTask, 1000
                )
            }
        } else {
            // This branch runs on whichever thread called the task: the network thread, the timer
            // thread or the main thread from onActive.
            val stream = baseUrl?.let { DoppelgangerRepository.streams.getStreamById(
                StreamMetadata.streamId,
                it
            ) }

            // A null stream leaves both LiveData values unchanged.
            stream?.let {
                _currentScheduleEvent.postValue(it.getCurrentEvent())
                _nextScheduleEvent.postValue(it.getNextEvent())
            }
        }
    }

    /**
     * Ignores modelClass and always builds a LiveScheduleViewModel, so the cast holds only when
     * that class is requested.
     */
    class Factory(
        private val application: Application
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return LiveScheduleViewModel(application) as T
        }
    }
}
