/*
 * Moshi model holding one nullable url string read from JSON.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Android(
    @Json(name = "url")
    val url: String?
)
