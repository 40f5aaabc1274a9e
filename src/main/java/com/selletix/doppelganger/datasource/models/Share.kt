/*
 * Holds a share entry; when the JSON lacks "active", the default of true applies.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Share(
    @Json(name = "active") val active: Boolean = true,
    @Json(name = "text") val text: String?,
    @Json(name = "url") val url: String
)
