/*
 * A plain Moshi model for a titled, typed list of entries with its contexts, and unlike its
 * entries it is not Parcelable.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ItemList(
        @Json(name = "contexts") val contexts : List<String>,
        @Json(name = "id") val id : String,
        @Json(name = "items") val items : List<ItemListItem>,
        @Json(name = "title") val title : String,
        @Json(name = "type") val type : String
)
