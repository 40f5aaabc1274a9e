/*
 * Wraps an optional Android update prompt, which may be absent or null.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdatePrompt(
    @Json(name = "android") val android: AndroidUpdatePrompt?
)
