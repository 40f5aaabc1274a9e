/*
 * Holds the donation prompt, read from the JSON key "prompt".
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Donate(
    @Json(name = "prompt") val prompt: Prompt
)
