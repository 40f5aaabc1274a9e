/*
 * Teaser text that Moshi decodes from JSON and that Android components pass to each other as a
 * Parcelable, written and read as three strings.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Teaser(
     @Json(name = "body") val body: String,
     @Json(name = "synopsis") val synopsis: String,
     @Json(name = "title") val title: String
) : Parcelable {
     companion object {
          @JvmField
          val CREATOR: Parcelable.Creator<Teaser> = Creator()
     }

     class Creator : Parcelable.Creator<Teaser> {
          /**
           * Reads the fields in the order writeToParcel writes them; the !! throws if any string
           * comes back null.
           */
          override fun createFromParcel(parcel: Parcel) = Teaser(
               parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
          override fun newArray(size: Int) = arrayOfNulls<Teaser>(size)
     }

     /**
      * Changing this order breaks createFromParcel.
      */
     override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
          writeString(body)
          writeString(synopsis)
          writeString(title)
     }

     /**
      * Contains no file descriptors, so no content flags are set.
      */
     override fun describeContents() = 0
}
