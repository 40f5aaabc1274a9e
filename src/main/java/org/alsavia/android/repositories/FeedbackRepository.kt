/*
 * Posts feedback to the server by handing it to the shared Retrofit API client.
 */
package org.alsavia.android.repositories

import org.alsavia.android.api.RetrofitInstance
import org.alsavia.android.models.Feedback
import retrofit2.Response

class FeedbackRepository {
    suspend fun postFeedback(feedback: Feedback) : Response<Feedback>{
        // The Response is returned unwrapped, so callers must check the HTTP status and body
        // themselves.
        return RetrofitInstance.api.postFeedback(feedback)
    }
}
