/*
 * Sets up the application once per process. onCreate records the singleton instance, then init
 * runs its steps in order. Doppelganger.initialize goes first because the later steps read
 * Doppelganger.config. Most steps read and write the same shared-preferences file, named by
 * R.string.shared_preferences_file_key. The class also listens to whichever ExoPlayer is assigned
 * to player and passes playback errors to the audio service view model.
 */
package org.alsavia.android

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.firebase.analytics.FirebaseAnalytics
import com.onesignal.OneSignal
import com.selletix.doppelganger.core.Doppelganger
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.database.EpisodesDatabase
import org.alsavia.android.ui.utils.logEvent
import org.alsavia.android.ui.utils.setAppBuildUpdatedEventBundle
import org.alsavia.android.utils.InjectorUtils
import org.alsavia.android.viewmodels.AudioServiceViewModel

@InternalSerializationApi
class App : Application(), Player.Listener {

    companion object {
        /**
         * Assigned only in onCreate, so reading it before the Application is created throws.
         */
        lateinit var instance: App
            private set

        lateinit var firebaseAnalytics: FirebaseAnalytics
    }

    /**
     * Lazy, so the connection is built only on the first playback error.
     */
    private val audioServiceViewModel: AudioServiceViewModel by lazy {
        InjectorUtils.provideMusicServiceConnection(this)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        init()
    }

    private fun init() {
        Doppelganger.initialize(this)
        initRetryValues()
        initPicasso()
        initOneSignal()
        initFirebaseAnalytics()
        dropEpisodesTable()
        assignCohort()
        assignDay()
        logAppBuildUpdatedEvent()
    }

    /**
     * Runs on every launch. Each enabled feature gets a retry countdown of 3 and a request status
     * of false. Settings always get the same reset, and a null feature flag counts as disabled.
     */
    private fun initRetryValues() {
        val sharedPreferences = getSharedPreferences(
            getString(R.string.shared_preferences_file_key),
            Context.MODE_PRIVATE
        )
        if (Doppelganger.config.features_programs == true) {
            sharedPreferences.edit().putInt("programs_retry_countdown", 3).apply()
            sharedPreferences.edit().putBoolean("programs_request_status", false).apply()
        }

        sharedPreferences.edit().putInt("settings_retry_countdown", 3).apply()
        sharedPreferences.edit().putBoolean("settings_request_status", false).apply()

        if (Doppelganger.config.features_lists == true) {
            sharedPreferences.edit().putInt("lists_retry_countdown", 3).apply()
            sharedPreferences.edit().putBoolean("lists_request_status", false).apply()
        }
        if (Doppelganger.config.features_livestream == true) {
            sharedPreferences.edit().putInt("streams_retry_countdown", 3).apply()
            sharedPreferences.edit().putBoolean("streams_request_status", false).apply()
        }

        // The overall progress starts as loading on every launch.
        sharedPreferences.edit()
            .putString("overall_request_progress", "request_status_loading").apply()
    }

    private fun initPicasso() {
        val builtPicasso = Picasso.Builder(this)
            //Disk cache for images sized to Int.MAX_VALUE bytes
            .downloader(OkHttp3Downloader(this, Int.MAX_VALUE.toLong())).build()

        builtPicasso.setIndicatorsEnabled(false)
        builtPicasso.isLoggingEnabled = false
        Picasso.setSingletonInstance(builtPicasso)
    }

    private fun initOneSignal() {
        OneSignal.initWithContext(this)
        // Without an app id in the config, OneSignal is initialised but no id is set.
        Doppelganger.config.onesignal_app_id?.let {
            OneSignal.setAppId(it)
        }
    }

    private fun initFirebaseAnalytics() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    private fun assignCohort() {
        val sharedPreferences =
            getSharedPreferences(
                getString(R.string.shared_preferences_file_key),
                Context.MODE_PRIVATE
            )

        //If cohort doesn't exist, assign a random integer from 1 to 100 inclusively
        if (!sharedPreferences.contains("cohort")) {
            // The contains check above means the cohort is drawn only once and then kept across
            // launches.
            val range = 1..100
            val cohortSelection = range.random()
            sharedPreferences.edit().putInt("cohort", cohortSelection).apply()
        }
    }

    private fun assignDay() {
        // The date is formatted as yyyy-MM-dd in the default locale and time zone, so launches on
        // the same calendar day give equal strings.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val sharedPreferences =
            getSharedPreferences(
                getString(R.string.shared_preferences_file_key),
                Context.MODE_PRIVATE
            )
        // lastDate is null when the key is missing or the stored value is null or empty. Any such
        // case leads to a fresh day draw below.
        val lastDate = if (sharedPreferences.contains("last_opened_date")) {
            sharedPreferences.getString("last_opened_date", date)?.takeIf { it.isNotEmpty() }
        } else {
            null
        }

        //If day doesn't exist, assign a random integer from 1 to 100 inclusively
        //Or if day exists but not equal to today's date, assign a random integer from 1 to 100 inclusively
        if ((lastDate == null) || ((lastDate.isNotEmpty()) && (lastDate != date))) {
            val range = 1..100
            val daySelection = range.random()
            sharedPreferences.edit().putInt("day", daySelection).apply()
        }

        //Always update the last opened date. This facilitates daily assignment.
        sharedPreferences.edit().putString("last_opened_date", date).apply()
    }

    private fun dropEpisodesTable() {
        val sharedPreferences =
            getSharedPreferences(
                getString(R.string.shared_preferences_file_key),
                Context.MODE_PRIVATE
            )
        // The flag is written only after the table is cleared on the IO dispatcher. If the process
        // ends before that, the clear runs again on the next launch. init does not wait for it.
        if (!sharedPreferences.getBoolean("already_dropped_episodes_table", false)) {
            val dao = EpisodesDatabase.getInstance(this).episodesDao
            CoroutineScope(Dispatchers.IO + Job()).launch {
                dao.clearEpisodesTable()
                sharedPreferences.edit().putBoolean("already_dropped_episodes_table", true)
                    .apply()
            }
        }
    }

    private fun logAppBuildUpdatedEvent() {
        val sharedPreferences =
            getSharedPreferences(
                getString(R.string.shared_preferences_file_key),
                Context.MODE_PRIVATE
            )

        // Worked case: a stored build of 41 with VERSION_CODE 42 gives a bundle holding "42" and
        // "41". A missing key gives a bundle with only "42". A stored value equal to or above the
        // current one leaves bundle null, and the event is still logged with it.
        var bundle: Bundle? = null
        when {
            !sharedPreferences.contains("buildNumber") -> {
                bundle = setAppBuildUpdatedEventBundle(BuildConfig.VERSION_CODE.toString())
            }
            sharedPreferences.getInt("buildNumber", 0) < BuildConfig.VERSION_CODE -> {
                val lastRecordedBuild = sharedPreferences.getInt("buildNumber", 0).toString()
                bundle = setAppBuildUpdatedEventBundle(
                    BuildConfig.VERSION_CODE.toString(),
                    lastRecordedBuild
                )
            }
        }

        logEvent("appBuildUpdated", bundle)
        // Saving the current build after logging makes the next launch compare against this build.
        sharedPreferences.edit().putInt("buildNumber", BuildConfig.VERSION_CODE).apply()
    }

    private var playerInstance: ExoPlayer? = null

    /**
     * The getter throws the same exception type as a lateinit property when no player has been
     * set. Each assignment stores the player and adds this App as its listener.
     */
    var player: ExoPlayer
        get() = playerInstance
            ?: throw UninitializedPropertyAccessException("lateinit property player has not been initialized")
        set(value) {
            playerInstance = value
            value.addListener(this)
        }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        // Playback errors are reported to the view model, which creates it on first use.
        audioServiceViewModel.postError()
    }
}
