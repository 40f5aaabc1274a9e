/*
 * Holds one optional integer frequency, bound to the "frequency" JSON key.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LivestreamsSource(
	@Json(name = "frequency")
	val frequency: Int?
)
