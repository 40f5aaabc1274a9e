/*
 * Groups the MailingList entries under "lists" with a Privacy value under "privacy", both declared
 * non-null.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MailingLists(
	@Json(name = "lists")
	val lists: List<MailingList>,
	@Json(name = "privacy")
	val privacy: Privacy
)
