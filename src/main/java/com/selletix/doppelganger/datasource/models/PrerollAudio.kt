/*
 * Holds the livestream preroll ad's expiration value and request URL, both required when decoded
 * from JSON.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrerollAudio(
    @Json(name = "preroll_livestream_ad_expiration") val prerollLivestreamAdExpiration: Int,
    @Json(name = "preroll_livestream_ad_request_url") val prerollLivestreamAdRequestUrl: String
)
