/*
 * Holds one optional integer read from the "frequency" JSON key.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListsSource(
	@Json(name = "frequency")
	val frequency: Int?
)
