/*
 * Loads one program and one of its episodes from the Doppelganger repository and exposes each as
 * LiveData. `Factory` passes in the application and both ids. Construction then starts a
 * background thread that reads the base URL from the app's shared preferences, requests the
 * program, then the episode, and posts whichever were found. Observers receive values on the main
 * thread. A value that was not found is never posted, so its LiveData stays empty.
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
import com.selletix.doppelganger.datasource.models.Episode
import com.selletix.doppelganger.datasource.models.Program
import org.alsavia.android.R
import org.alsavia.android.ui.utils.getBaseUrl

private const val LOG_TAG = "EpisodeDetailViewModel"

class EpisodeDetailViewModel(
        application: Application,
        private val programId: String,
        private val episodeId: String
) : AndroidViewModel(application) {

    companion object {

        /**
         * Uses the owner's default factory, so this relies on an instance already created for the
         * owner through `Factory`, since the constructor needs ids beyond the application.
         */
        fun get(owner: ViewModelStoreOwner) =
                ViewModelProvider(owner).get(EpisodeDetailViewModel::class.java)
    }

    private val app = application
    private val _episode = MutableLiveData<Episode>()
    private val _program = MutableLiveData<Program>()

    val episode: LiveData<Episode> = _episode
    val program: LiveData<Program> = _program

    private val programsTask: Runnable = Runnable { updateProgramsData() }

    init {
        Thread(programsTask).start()
    }

    /**
     * Both requests run one after the other on the loader thread, so the episode is only requested
     * once the program lookup has returned.
     */
    private fun updateProgramsData() {
        val sharedPreferences = this.app.getSharedPreferences(
                this.app.getString(R.string.shared_preferences_file_key),
                Context.MODE_PRIVATE
                                                             )
        val url = getBaseUrl(sharedPreferences)
        var program: Program? = null
        var episode: Episode? = null

        // With no base URL neither request is made and both values stay unset; so does either
        // value whose lookup returns null.
        if (url != null) program = DoppelgangerRepository.programs.getProgramById(programId, url)

        // The episode lookup needs the program id as well as the episode id.
        if (url != null) episode = DoppelgangerRepository.episodes.getEpisodeById(programId, episodeId, url)

        // `postValue` is used because this runs off the main thread; only non-null results are
        // posted.
        episode?.let { _episode.postValue(it) }
        program?.let { _program.postValue(it) }
    }

    @Suppress("UNCHECKED_CAST")
    class Factory(private val application: Application,
                  private val programId: String,
                  private val episodeId: String
    ) :
            ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                EpisodeDetailViewModel(application, programId, episodeId) as T
    }
}
