/*
 * Parcelable Moshi model for one step, holding the FeedbackElement list read from the JSON
 * "elements" key.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Step(
    @Json(name = "elements") val elements: List<FeedbackElement>
) : Parcelable
