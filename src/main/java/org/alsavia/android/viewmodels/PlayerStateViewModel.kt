/*
 * Holds which player view is shown, one of three states, and cycles through them. toggleVisibility
 * advances the stored state and publishes it through playerStatusVisibility. setStatus changes
 * only the stored state without publishing, so observers learn of a new state only from toggles,
 * while getStatus always returns the stored one.
 */
package org.alsavia.android.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class PlayerStateViewModel(
    application: Application,
    playersStatus: Int,
    private val savedState: SavedStateHandle
) : AndroidViewModel(application) {

    companion object {
        const val HIDE_BOTH_PLAYERS = 0
        const val DISPLAY_SMALL_PLAYER = 1
        const val DISPLAY_LARGE_PLAYER = 2

        fun get(owner: ViewModelStoreOwner): PlayerStateViewModel {
            // Looks the model up in owner's store without passing Factory, so the initial status
            // comes only from Factory where it created the instance.
            return ViewModelProvider(owner).get(PlayerStateViewModel::class.java)
        }

        /**
         * SOURCE retention keeps this marker out of the compiled code, so it enforces nothing
         * about the Int values.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class PlayerState
    }

    @PlayerState
    private var playersStatus = playersStatus

    private var _playerStatusVisibility = MutableLiveData<Int>()
    /**
     * Starts empty; the constructor's status is not posted, only the result of the first toggle.
     */
    var playerStatusVisibility: LiveData<Int> = _playerStatusVisibility

    fun toggleVisibility() {
        // Cycle 0 → 1 → 2 → 0; any value outside 0..2, possible through setStatus, also resets to
        // 0.
        val updatedStatus = when (playersStatus) {
            HIDE_BOTH_PLAYERS -> DISPLAY_SMALL_PLAYER
            DISPLAY_SMALL_PLAYER -> DISPLAY_LARGE_PLAYER
            DISPLAY_LARGE_PLAYER -> HIDE_BOTH_PLAYERS
            else -> HIDE_BOTH_PLAYERS
        }

        playersStatus = updatedStatus
        // postValue lets this run on any thread, but the value reaches observers later on the main
        // thread, while getStatus already returns the new state.
        _playerStatusVisibility.postValue(updatedStatus)
    }

    fun getStatus(): Int {
        return playersStatus
    }

    fun setStatus(status: Int) {
        playersStatus = status
    }

    class Factory(
        private val application: Application,
        private val initialStatus: Int,
        private val savedState: SavedStateHandle
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PlayerStateViewModel(application, initialStatus, savedState) as T
        }
    }
}
