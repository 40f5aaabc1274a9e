/*
 * Holds four nullable strings bound to the JSON keys action, meta, title and url, so any of them
 * may be absent.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Button(
                   @Json(name ="action")  val action: String?,
                   @Json(name ="meta") val meta: String?,
                   @Json(name ="title") val title: String?,
                   @Json(name ="url") val url: String?)
