/*
 * Holds one inline message entry decoded from JSON, with each snake_case key mapped to a camelCase
 * property. Only active, code and placement are non-nullable, so a payload without them cannot be
 * decoded; every other property may be missing or null.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Because generateAdapter is true, Moshi looks up InlineJsonAdapter for this class instead of
 * using reflection.
 */
@JsonClass(generateAdapter = true)
data class Inline(
  @Json(name = "active")
  val active: Boolean,
  @Json(name = "buttons")
  val buttons: List<Button>?,
  @Json(name = "code")
  val code: String,
  @Json(name = "dark")
  val dark: Dark?,
  @Json(name = "dismissable")
  val dismissable: Boolean?,
  @Json(name = "light")
  val light: Light?,
  @Json(name = "placement")
  val placement: String,
  @Json(name = "push_recommendation")
  val pushRecommendation: PushRecommendation?,
  @Json(name = "rules")
  val rules: List<AndroidRule>?,
  @Json(name = "share")
  val share: Share?,
  @Json(name = "text")
  val text: String?,
  @Json(name = "text_alignment")
  val textAlignment: String?,
  @Json(name = "text_alternative")
  val textAlternative: String?,
  @Json(name = "title")
  val title: String?,
  @Json(name = "title_alignment")
  val titleAlignment: String?,
  @Json(name = "title_alternative")
  val titleAlternative: String?,
  @Json(name = "type")
  val type: String?
)
