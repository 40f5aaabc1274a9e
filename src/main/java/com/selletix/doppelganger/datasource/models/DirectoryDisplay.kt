/*
 * Holds an active flag, which defaults to true when the JSON omits it, plus an optional rule list;
 * Parcelize supplies its Parcelable code.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class DirectoryDisplay(
                       @Json(name ="active")  val active: Boolean = true,
                       @Json(name ="rules")  val rules: List<AndroidRule>?) : Parcelable
