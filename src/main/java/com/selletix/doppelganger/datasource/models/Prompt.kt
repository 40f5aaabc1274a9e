/*
 * Holds a prompt's style, buttons, two themes, text and title with their alignments; annotations
 * map darkTheme, lightTheme and the alignments to different JSON keys.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Prompt(
  val style: String,
  val buttons: List<Button>,
  @Json(name = "dark")
  val darkTheme: Theme,
  @Json(name = "light")
  val lightTheme: Theme,
  val text: String,
  @Json(name = "text_alignment")
  val textAlignment: String,
  val title: String,
  @Json(name = "title_alignment")
  val titleAlignment: String
)
