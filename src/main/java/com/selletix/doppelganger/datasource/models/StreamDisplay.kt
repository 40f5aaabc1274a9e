/*
 * Parcelable Moshi model of display settings: active defaults to true when absent, and rules may
 * be null.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class StreamDisplay(
    @Json(name = "active") val active: Boolean = true,
    @Json(name = "rules") val rules: List<AndroidRule>?
) : Parcelable
