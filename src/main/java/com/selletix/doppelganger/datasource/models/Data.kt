/*
 * Wraps one optional sources value read from the JSON key sources.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Data(
                 @Json(name ="sources") val sources: Sources?)
