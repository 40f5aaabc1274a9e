/*
 * Models one headline record parsed from JSON and serves it as a CollectionItem, which supplies id
 * and title directly. It derives a thumbnail URL from the media list. Category, media and audios
 * may be null.
 */
package com.selletix.doppelganger.datasource.models

import com.selletix.doppelganger.core.CollectionItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Headline(
  @Json(name = "id") override val id: String,
  @Json(name = "type") val type: String,
  @Json(name = "title") override val title: String,
  @Json(name = "body") val body: String,
  @Json(name = "published_at") val publishedAt: Long,
  @Json(name = "byline") val byline: String,
  @Json(name = "category") val category: Category?,
  @Json(name = "updated_at") val updatedAt: Long,
  @Json(name = "url") val url: String,
  @Json(name = "media") val media: List<Media>?,
  @Json(name = "audios") val audios: List<Audio>?
) : CollectionItem {

  /**
   * Returns url2x of the first variant of the first media entry. A null or empty media list falls
   * back to a fixed default image URL.
   */
  override val thumbnailUrl: String
    get() = media?.let { imageList ->
      if (imageList.isNotEmpty()) {
        (imageList[0].item.variants[0] as Variant).url2x
      } else {
        "https://media.station.example/images/default-thumbnail.png"
      }
    } ?: "https://media.station.example/images/default-thumbnail.png"
}
