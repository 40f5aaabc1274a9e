/*
 * Top-level wrapper holding the required Android prompts set.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Prompts(
  val android: AndroidPrompts
)
