/*
 * Lazily builds one Retrofit client with Gson conversion against the configured feedback URL and
 * exposes its FeedbackApi.
 */
package org.alsavia.android.api

import com.selletix.doppelganger.core.Doppelganger
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitInstance {

    companion object {
        /**
         * Read when the companion object initialises; the !! throws if feedback_api_url is unset.
         */
        private val BASE_URL = Doppelganger.config.feedback_api_url!!

        private val retrofit by lazy {
            Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

        val api: FeedbackApi by lazy {
            retrofit.create(FeedbackApi::class.java)
        }
    }
}
