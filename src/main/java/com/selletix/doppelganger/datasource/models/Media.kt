/*
 * Holds a typed media item that can be decoded from JSON and passed between Android components as
 * a Parcelable. It also derives a thumbnail URL from the item's variants. The parcel constructor
 * reads fields in exactly the order writeToParcel writes them, with the item nested inline.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

const val PLACEHOLDER_THUMBNAIL = "https://media.radio.example/ios/v4/program-images/350x350/airtalk@3x.png"

@JsonClass(generateAdapter = true)
data class Media(
    @Json(name = "type") val type: String,
    @Json(name = "item") val item: Item
) : Parcelable {
  /**
   * Empty variants give the placeholder. Otherwise the result is url2x of the first cover
   * thumbnail, or null when no variant is marked as one.
   */
  val thumbnailUrl: String?
    get() =
      if (item.variants.isEmpty()) PLACEHOLDER_THUMBNAIL
      else {
        val variant = item.variants.firstOrNull { it.isCoverThumbnail }
        variant?.url2x
      }

  constructor(parcel: Parcel) : this(
      parcel.readString()!!,
      Item.CREATOR.createFromParcel(parcel)) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(type)
    item.writeToParcel(parcel, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Media> = object : Parcelable.Creator<Media> {
      override fun createFromParcel(parcel: Parcel): Media {
        return Media(parcel)
      }

      override fun newArray(size: Int): Array<Media?> {
        return arrayOfNulls(size)
      }
    }
  }
}
