/*
 * Theme holds five colour strings, each read from the snake_case JSON key named in its annotation,
 * and none of them may be null.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Theme(
    @Json(name = "background_color") val backgroundColor: String,
    @Json(name = "button_color") val buttonColor: String,
    @Json(name = "button_title_color") val buttonTitleColor: String,
    @Json(name = "text_color") val textColor: String,
    @Json(name = "title_color") val titleColor: String
)
