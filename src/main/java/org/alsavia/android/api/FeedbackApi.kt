/*
 * Retrofit interface that posts a Feedback as the JSON body to the base URL itself.
 */
package org.alsavia.android.api

import org.alsavia.android.models.Feedback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface FeedbackApi {

    @POST(".")
    suspend fun postFeedback(@Body feedback: Feedback): Response<Feedback>
}
