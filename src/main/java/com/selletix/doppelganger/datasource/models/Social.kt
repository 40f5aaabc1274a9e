/*
 * Parcelable holder for an optional Twitter username, read from the twitter_username key.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Social(
  @Json(name = "twitter_username") val twitterUsername: String?
) : Parcelable
