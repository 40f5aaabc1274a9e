/*
 * Describes a scheduled entry with a title, start and end times in seconds, and an optional
 * program and URL. It is decoded from JSON and passed between Android components as a Parcelable.
 * The parcel layout is title, start, end, a program presence flag, the program itself if present,
 * and then url.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Occurrency(
    @Json(name = "title") val title: String,
    @Json(name = "starts_at") val startsAt: Long,
    @Json(name = "ends_at") val endsAt: Long,
    @Json(name = "program") val program: Program?,
    @Json(name = "url") val url: String?
) : Parcelable {
  /**
   * Assigned after construction, since it is not a constructor parameter.
   */
  var streamId: String? = null
  /**
   * Computed once from seconds: a startsAt of 90 gives Date(90000), which is 90,000 milliseconds
   * after the epoch.
   */
  val startsAtDate = Date(startsAt * 1000)

  constructor(parcel: Parcel) : this(
      parcel.readString()!!,
      parcel.readLong(),
      parcel.readLong(),
      parcel.readInt().let { if(it != 0) Program.CREATOR.createFromParcel(parcel) else null},
      parcel.readString()) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(title)
    parcel.writeLong(startsAt)
    parcel.writeLong(endsAt)
    parcel.writeInt(if(program != null) 1 else 0)
    program?.writeToParcel(parcel, flags)
    parcel.writeString(url)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Occurrency> = object : Parcelable.Creator<Occurrency> {
      override fun createFromParcel(parcel: Parcel): Occurrency {
        return Occurrency(parcel)
      }

      override fun newArray(size: Int): Array<Occurrency?> {
        return arrayOfNulls(size)
      }
    }
  }
}
