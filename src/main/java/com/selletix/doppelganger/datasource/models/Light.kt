/*
 * Holds nullable strings and integers for Light, each read from and written under its snake_case
 * JSON key.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The annotation requests a generated adapter, and because every property is nullable, a missing
 * key yields null rather than an error.
 */
@JsonClass(generateAdapter = true)
data class Light(
    @Json(name = "border_color") val borderColor: String?,
    @Json(name = "border_width") val borderWidth: Int?,
    @Json(name = "button_border_width") val buttonBorderWidth: Int?,
    @Json(name = "button_color") val buttonColor: String?,
    @Json(name = "background_color") val backgroundColor: String?,
    @Json(name = "button_background_color") val buttonBackgroundColor: String?,
    @Json(name = "button_border_color") val buttonBorderColor: String?,
    @Json(name = "button_title_color") val buttonTitleColor: String?,
    @Json(name = "text_color") val textColor: String?,
    @Json(name = "title_color") val titleColor: String?
)
