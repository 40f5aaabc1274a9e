/*
 * Wraps an optional list of AndroidFeedback read from the JSON key "feedbacks".
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Feedback(
    @Json(name = "feedbacks")
    val feedbacks: List<AndroidFeedback>?
)
