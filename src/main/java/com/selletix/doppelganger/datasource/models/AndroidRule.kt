/*
 * Holds a rule's optional display and targeting constraints, read from JSON through Moshi under
 * snake_case keys, and lets it pass through an Android Parcel. writeToParcel and
 * Creator.createFromParcel must walk the fields in the same order, because a Parcel carries no
 * field names. Each nullable number is written as an Int presence flag, 0 or 1, followed by the
 * value only when the flag is 1. Strings and string lists use Parcel's own null handling.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AndroidRule(
  @Json(name = "builds") val builds: List<String>?,
  @Json(name = "display_days") val displayDays: List<String>?,
  @Json(name = "display_end") val displayEnd: Long?,
  @Json(name = "display_start") val displayStart: Long?,
  @Json(name = "display_times") val displayTimes: List<String>?,
  @Json(name = "livestream") val livestream: String?,
  @Json(name = "livestream_program") val livestreamProgram: String?,
  @Json(name = "maximum_cohort") val maximumCohort: Int?,
  @Json(name = "minimum_cohort") val minimumCohort: Int?,
  @Json(name = "maximum_os") val maximumOS: Int?,
  @Json(name = "minimum_os") val minimumOS: Int?,
  @Json(name = "maximum_version") val maximumVersion: String?,
  @Json(name = "minimum_version") val minimumVersion: String?,
  @Json(name = "random_by_day") val randomByDay: Int?
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeStringList(builds)
    parcel.writeStringList(displayDays)
    // For example, displayEnd = 500L writes Int 1 and then Long 500, while null writes only Int 0,
    // so the reader must not consume a Long after a 0.
    if (displayEnd == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeLong(displayEnd)
    }
    if (displayStart == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeLong(displayStart)
    }
    parcel.writeStringList(displayTimes)
    parcel.writeString(livestream)
    parcel.writeString(livestreamProgram)
    if (maximumCohort == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(maximumCohort)
    }
    if (minimumCohort == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(minimumCohort)
    }
    if (maximumOS == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(maximumOS)
    }
    if (minimumOS == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(minimumOS)
    }
    parcel.writeString(maximumVersion)
    parcel.writeString(minimumVersion)
    if (randomByDay == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(randomByDay)
    }
  }

  class Creator : Parcelable.Creator<AndroidRule> {
    /**
     * Arguments are positional and read in writeToParcel's order. Each readInt() == 0 check
     * consumes the flag and skips reading the value, so swapping any two fields would misalign
     * every later read.
     */
    override fun createFromParcel(parcel: Parcel): AndroidRule {
      return AndroidRule(
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt()
      )
    }

    /**
     * Returns an array of the requested size filled with nulls, as Parcelable.Creator requires
     * when unmarshalling arrays.
     */
    override fun newArray(i: Int): Array<AndroidRule?> {
      return arrayOfNulls(i)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<AndroidRule> = Creator()
  }
}
