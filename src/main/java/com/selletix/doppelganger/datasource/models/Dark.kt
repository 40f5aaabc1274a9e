/*
 * Groups five nullable color strings, each bound to a snake_case JSON key, for example
 * background_color to backgroundColor, so absent keys decode as null.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Dark(
                 @Json(name ="background_color")  val backgroundColor: String?,
                 @Json(name ="button_color")  val buttonColor: String?,
                 @Json(name ="button_title_color") val buttonTitleColor: String?,
                 @Json(name ="text_color") val textColor: String?,
                 @Json(name ="title_color")  val titleColor: String?)
