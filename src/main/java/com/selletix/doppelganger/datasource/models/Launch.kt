/*
 * Declares a model for Moshi's generated adapter, which maps each JSON key, such as
 * text_alignment, to its property. Properties with non-null types must be present and non-null in
 * the JSON. Buttons, rules and type may be absent or null.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Launch(
  @Json(name = "active")
  val active: Boolean,
  @Json(name = "buttons")
  val buttons: List<Button>?,
  @Json(name = "code")
  val code: String,
  @Json(name = "dark")
  val dark: Dark,
  @Json(name = "light")
  val light: Light,
  @Json(name = "rules")
  val rules: List<AndroidRule>?,
  @Json(name = "text")
  val text: String,
  @Json(name = "text_alignment")
  val textAlignment: String,
  @Json(name = "title")
  val title: String,
  @Json(name = "title_alignment")
  val titleAlignment: String,
  @Json(name = "type")
  val type: String?
)
