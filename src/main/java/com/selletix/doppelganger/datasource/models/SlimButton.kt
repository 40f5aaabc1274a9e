/*
 * Button data with dark and light variants, a title and a url, each read from the JSON key of the
 * same name.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SlimButton(
  @Json(name = "dark") val dark: Dark,
  @Json(name = "light") val light: Light,
  @Json(name = "title") val title: String,
  @Json(name = "url") val url: String
)
