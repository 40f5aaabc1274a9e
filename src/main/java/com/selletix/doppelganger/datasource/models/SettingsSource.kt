/*
 * Holds an optional frequency integer read from the JSON key of that name.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SettingsSource(
    @Json(name = "frequency") val frequency: Int?
)
