/*
 * Describes an update prompt: two flags that fall back to false when their keys are absent, a list
 * of rules and a URL.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AndroidUpdatePrompt(
        @Json(name = "active") val active: Boolean? = false,
        @Json(name = "mandatory") val mandatory: Boolean? = false,
        @Json(name = "rules") val rules: List<AndroidRule>?,
        @Json(name = "url") val url: String?
)
