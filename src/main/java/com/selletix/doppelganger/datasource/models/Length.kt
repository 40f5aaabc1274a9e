/*
 * Two constants, each read from and written as its own JSON string.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json

enum class Length(val value: String) {
    @Json(name = "long")
    LONG("long"),

    @Json(name = "short")
    SHORT("short")
}
