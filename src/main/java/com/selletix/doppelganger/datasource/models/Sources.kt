/*
 * Groups four optional sources (lists, livestreams, programs and settings), each of which may be
 * null or absent in the JSON.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Sources(
  @Json(name = "lists") val lists: ListsSource?,
  @Json(name = "livestreams") val livestreams: LivestreamsSource?,
  @Json(name = "programs") val programs: ProgramsSource?,
  @Json(name = "settings") val settings: SettingsSource?
)
