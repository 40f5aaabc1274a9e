/*
 * Loads the app's settings from the repository and publishes the settings, the launch prompts and
 * the update prompt as LiveData. Construction starts three threads: the prompt loads run once,
 * while the settings load retries against a countdown in shared preferences, records a success
 * flag, recomputes an overall request status from all feature flags, and then reschedules itself
 * on the main looper. The rerun interval comes from a frequency in the settings, clamped to a
 * fixed range, and onCleared removes any pending rerun.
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
import com.selletix.doppelganger.datasource.models.Launch
import com.selletix.doppelganger.datasource.models.UpdatePrompt
import com.selletix.doppelganger.datasource.models.responses.SettingsResponse
import kotlinx.coroutines.isActive
import org.alsavia.android.R
import org.alsavia.android.ui.utils.getBaseUrl

private const val LOG_TAG = "SettingsViewModel"

class SettingsViewModel(application: Application) : AndroidViewModel(application) {
    private val _settings = MutableLiveData<SettingsResponse?>()
    val settings: LiveData<SettingsResponse?> = _settings

    private val _launches = MutableLiveData<List<Launch>>()
    val launches: LiveData<List<Launch>> = _launches

    private val _updatePrompt = MutableLiveData<UpdatePrompt>()
    val updatePrompt: LiveData<UpdatePrompt> = _updatePrompt

    private val settingsHandler = Handler(Looper.getMainLooper())
    private val settingsTask = Runnable { updateSettingsData(false) }

    private val updatePromptTask = Runnable { updateUpdatePromptData() }

    private val launchPromptTask = Runnable { updateLaunchesData() }

    /**
     * Shared preferences hold the per-feature request flags and retry countdowns this class reads,
     * and the overall progress value it writes.
     */
    private val prefs = application.getSharedPreferences(application.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE)

    /**
     * Read at construction so the prompt loads have a URL; each settings load reads it again.
     */
    private var baseUrl: String? = getBaseUrl(prefs)

    companion object {
        // 15 minutes in milliseconds, used when the settings carry no frequency.
        const val DEFAULT_DELAY = 900000L
        fun get(owner: ViewModelStoreOwner): SettingsViewModel {
            return ViewModelProvider(owner)[SettingsViewModel::class.java]
        }
    }

    init {
        // The three tasks start on separate threads at once; baseUrl is set before any of them
        // runs.
        Thread(settingsTask).start()
        Thread(updatePromptTask).start()
        Thread(launchPromptTask).start()
    }

    /**
     * A feature's flag and countdown count only when that feature is enabled in the config; the
     * settings flag and countdown always count. Example: programs enabled with its flag false and
     * countdown 2, and settings succeeded with countdown 0, gives error, because any counted
     * countdown at 0 is enough. With a failure but no zero countdown, the progress value is left
     * unchanged.
     */
    private fun updateView() {
        val programsRequestStatus: Boolean? =
            if (Doppelganger.config.features_programs == true) prefs.getBoolean("programs_request_status", false) else null
        val streamsRequestStatus: Boolean? =
            if (Doppelganger.config.features_livestream == true) prefs.getBoolean("streams_request_status", false) else null
        val listsRequestStatus: Boolean? =
            if (Doppelganger.config.features_lists == true) prefs.getBoolean("lists_request_status", false) else null
        val settingsRequestStatus = prefs.getBoolean("settings_request_status", false)

        if (
            (programsRequestStatus != null && !programsRequestStatus) ||
            (streamsRequestStatus != null && !streamsRequestStatus) ||
            (listsRequestStatus != null && !listsRequestStatus) ||
            !settingsRequestStatus
        ) {
            val programsRetryCountdown: Int? = if (Doppelganger.config.features_programs == true) prefs.getInt("programs_retry_countdown", 0) else null
            val streamsRetryCountdown: Int? = if (Doppelganger.config.features_livestream == true) prefs.getInt("streams_retry_countdown", 0) else null
            val listsRetryCountdown: Int? = if (Doppelganger.config.features_lists == true) prefs.getInt("lists_retry_countdown", 0) else null
            val settingsRetryCountdown = prefs.getInt("settings_retry_countdown", 0)

            if (
                (programsRetryCountdown != null && programsRetryCountdown == 0) ||
                (streamsRetryCountdown != null && streamsRetryCountdown == 0) ||
                (listsRetryCountdown != null && listsRetryCountdown == 0) ||
                (settingsRetryCountdown == 0)
            ) {
                prefs.edit().putString("overall_request_progress", "").apply()
                prefs.edit().putString("overall_request_progress", "request_status_error").apply()
            }
        } else {
            prefs.edit().putString("overall_request_progress", "request_status_success").apply()
        }
    }

    /**
     * Called with false by the construction thread and with true by scheduled reruns.
     */
    fun updateSettingsData(refresh: Boolean) {
        baseUrl = getBaseUrl(prefs = prefs)
        val data: SettingsResponse? = baseUrl?.let { DoppelgangerRepository.settings.getSettings(it, refresh) }
        data?.let {
            _settings.postValue(data)
            prefs.edit().putBoolean("settings_request_status", true).apply()
            updateView()
        } ?: kotlin.run {
            // Retry while the countdown allows it, otherwise record the failure
            if (prefs.getInt("settings_retry_countdown", 0) > 0) {
                prefs.edit().putInt("settings_retry_countdown", prefs.getInt("settings_retry_countdown", 0) - 1).apply()
                updateSettingsData(refresh)
            } else {
                prefs.edit().putBoolean("settings_request_status", false).apply()
                updateView()
            }
        }

        // A second, non-refreshing fetch supplies the frequency, which is treated as seconds.
        val settingsInSourcesPayload = baseUrl?.let { DoppelgangerRepository.settings.getSettings(it, false) }
        val settingsFrequency = settingsInSourcesPayload?.settings?.data?.sources?.settings?.frequency

        // Example: a frequency of 600 gives 600000 ms, kept as is; 60 gives 60000, raised to
        // 300000; 86400 gives 86400000, lowered to 43200000.
        var newDelay = if (settingsFrequency != null) {
            settingsFrequency * 1000L
        } else {
            DEFAULT_DELAY
        }
        // Keep the refresh interval between 5 minutes and 12 hours
        newDelay = if (newDelay < 300000L) {
            300000L
        } else if (newDelay > 43200000L) {
            43200000L
        } else {
            newDelay
        }

        // Later refreshes are started from the main looper on a new thread with refresh = true
        // until onCleared removes them; none is scheduled once the model is cleared.
        settingsHandler.removeCallbacksAndMessages(null)
        // Each recursive retry also reaches this point, so clearing first leaves at most one
        // pending rerun.
        if (viewModelScope.isActive) settingsHandler.postDelayed({ Thread { updateSettingsData(true) }.start() }, newDelay)
    }

    private fun updateLaunchesData() {
        // Runs once at construction; nothing is posted when there is no base URL or the settings
        // carry no Android launch prompts.
        val launches: List<Launch>? = baseUrl?.let { DoppelgangerRepository.settings.getSettings(it) }?.settings?.prompts?.android?.launch
        launches?.let { _launches.postValue(it) }
    }

    private fun updateUpdatePromptData() {
        val updatePrompt: UpdatePrompt? = baseUrl?.let { DoppelgangerRepository.settings.getSettings(it) }?.settings?.updatePrompt
        updatePrompt?.let { _updatePrompt.postValue(it) }
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the pending rerun; a load already running sees viewModelScope inactive and
        // schedules no new one.
        settingsHandler.removeCallbacksAndMessages(null)
    }

    class Factory(private val application: Application) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST") return SettingsViewModel(application) as T
        }
    }
}
