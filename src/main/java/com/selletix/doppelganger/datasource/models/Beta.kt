/*
 * Holds the optional value found under the JSON key "android".
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Beta(
        @Json(name = "android") val android: Android?
)
