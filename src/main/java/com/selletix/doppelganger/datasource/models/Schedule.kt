/*
 * Holds the optional list of occurrences read from a JSON object's "occurrences" key.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Schedule(
    @Json(name = "occurrences")
    val occurrences: List<Occurrency>?
)
