/*
 * Describes push recommendation settings read from JSON. Every field is nullable, and only active
 * has a default, false, which applies when its key is absent.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushRecommendation(
    @Json(name = "active")
    val active: Boolean? = false,
    @Json(name = "category_codes")
    val categoryCodes: List<String>?,
    @Json(name = "display_threshold")
    val displayThreshold: Int?,
    @Json(name = "maximum_number")
    val maximumNumber: Int?
)
