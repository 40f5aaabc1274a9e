/*
 * Holds a category with a required name and an optional url and slug; Parcelize generates its
 * Parcelable code and Moshi codegen its JSON adapter.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Category(
                     @Json(name ="name")  val name: String,
                     @Json(name ="url")  val url: String?,
                     @Json(name ="slug") val slug: String?) : Parcelable
