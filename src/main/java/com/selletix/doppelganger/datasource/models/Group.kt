/*
 * A named list of string items, mapped to the JSON keys "name" and "items".
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Group(
    @Json(name = "name") val name: String,
    @Json(name = "items") val items: List<String>
)
