/*
 * Models the vertical slices of a feedback response as one sealed Parcelable type with header,
 * question and text variants. Each variant maps its JSON keys through a Moshi-generated adapter
 * and keeps the raw type string from the JSON.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Sealed class for the vertical slices of the feedback response
 */
@Parcelize
sealed class FeedbackElement : Parcelable {

    @Parcelize
    @JsonClass(generateAdapter = true)
    data class FeedbackHeader(
        @Json(name = "text")
        val text: String,
        @Json(name = "type")
        val type: String
    ) : FeedbackElement()

    /**
     * When input_behavior or length is absent from the JSON, the generated adapter builds the
     * question through the synthetic defaults constructor, so these defaults apply.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class FeedbackQuestion(
        @Json(name = "code")
        val code: String,
        @Json(name = "input_behavior")
        val inputBehavior: InputBehavior = InputBehavior.FREEFORM,
        @Json(name = "length")
        val length: Length = Length.SHORT,
        @Json(name = "placeholder")
        val placeholder: String?,
        @Json(name = "type")
        val type: String
    ) : FeedbackElement()

    @Parcelize
    @JsonClass(generateAdapter = true)
    data class FeedbackText(
        @Json(name = "text")
        val text: String,
        @Json(name = "type")
        val type: String
    ) : FeedbackElement()
}
