/*
 * Subscription record decoded from JSON by a Moshi-generated adapter.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Omitted active or is_default fall back to true and false; code, name and prompt must be present.
 */
@JsonClass(generateAdapter = true)
data class Subscription(
    @Json(name = "active") val active: Boolean = true,
    @Json(name = "code") val code: String,
    @Json(name = "description") val description: String?,
    @Json(name = "frequency") val frequency: String?,
    @Json(name = "is_default") val isDefault: Boolean = false,
    @Json(name = "name") val name: String,
    @Json(name = "prompt") val prompt: Boolean
)
