/*
 * Sends a user's feedback through `FeedbackRepository` and publishes the server's response as
 * LiveData. `Factory` supplies the application and repository at construction. Callers then invoke
 * `sendFeedback` from a coroutine, and observers of `feedbackLiveData` receive the response on the
 * main thread.
 */
package org.alsavia.android.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.alsavia.android.models.Feedback
import org.alsavia.android.repositories.FeedbackRepository
import retrofit2.Response

class FeedbackNameEmailEntryViewModel(
        application: Application,
        private val feedbackRepository: FeedbackRepository
) : AndroidViewModel(application) {

    companion object {

        fun get(owner: ViewModelStoreOwner) =
                ViewModelProvider(owner).get(FeedbackNameEmailEntryViewModel::class.java)
    }

    private val _feedbackLiveData = MutableLiveData<Response<Feedback>>()
    val feedbackLiveData: LiveData<Response<Feedback>> = _feedbackLiveData

    /**
     * Whatever `Response` `postFeedback` returns is posted, so observers must check its status
     * themselves. If the call throws, the stack trace is printed and nothing is posted, leaving
     * any earlier value in place.
     */
    suspend fun sendFeedback(feedback: Feedback) {
        try {
            val feedbackResponse: Response<Feedback> = feedbackRepository.postFeedback(feedback)
            _feedbackLiveData.postValue(feedbackResponse)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class Factory(
            private val application: Application,
            private val feedbackRepository: FeedbackRepository
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                FeedbackNameEmailEntryViewModel(application, feedbackRepository) as T
    }
}
