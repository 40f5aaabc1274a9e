/*
 * Holds a nullable frequency integer mapped from the JSON key "frequency".
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProgramsSource(
        @Json(name = "frequency") val frequency: Int?
)
