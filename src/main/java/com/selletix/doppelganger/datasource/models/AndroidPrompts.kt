/*
 * Moshi model pairing required inline and launch prompt lists decoded from JSON.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AndroidPrompts(
    @Json(name = "inline")
    val inline: List<Inline>,
    @Json(name = "launch")
    val launch: List<Launch>
)
