/*
 * Describes one mailing list; code and name are non-null, while description, directory and
 * frequency may be null, with frequency typed as a string.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MailingList(
	@Json(name = "code")
	val code: String,
	@Json(name = "description")
	val description: String?,
	@Json(name = "directory")
	val directory: Boolean?,
	@Json(name = "frequency")
	val frequency: String?,
	@Json(name = "name")
	val name: String
)
