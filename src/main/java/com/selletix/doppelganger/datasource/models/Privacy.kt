/*
 * Holds the privacy disclaimer text and policy URL, both required strings, mapped from JSON.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Privacy(
    @Json(name = "disclaimer") val disclaimer: String,
    @Json(name = "policy_url") val policyUrl: String
)
