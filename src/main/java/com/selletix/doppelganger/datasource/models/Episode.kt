package com.selletix.doppelganger.datasource.models

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Episode(
  @Json(name = "id") val id: String,
  @Json(name = "title") val title: String,
  @Json(name = "published_at") val publishedAt: Long,
  @Json(name = "audios") val audios: List<Audio>?,
  @Json(name = "url") val url: String
): Parcelable {
  var programId: String? = null

  /**
   * Get total duration of the episode, as a sum of its segments' duration
   */
  fun getDurationMillis(): Long? {
    // Returns null only when audios is null; an empty list, or segments with null durations, give
    // 0.
    return audios
      ?.sumByLong { it.duration ?: 0L }
  }

  inline fun <T> Iterable<T>.sumByLong(selector: (T) -> Long): Long {
    var sum = 0L
    for (element in this) sum += selector(element)
    return sum
  }

  // Should handle audios being null or empty here by not crashing
  // What we do can rely on the UX, but we should handle it gracefully here by
  // never performing an out of bounds or crashing
  fun getAudioSegmentPositionAtPlaybackPosition(
    posSec: Long
  ): Int? {
    if (audios.isNullOrEmpty()) {
      return null
    }

    var previousDuration = 0L
    var audioPosition = 0

    // Returns the index of the first segment whose cumulative end is past posSec, or audios.size
    // if posSec is at or past the total. This compares against the raw summed durations with no
    // seconds-to-millis scaling.
    for (audio in audios!!) {
      previousDuration += audio.duration ?: 0L

      if (previousDuration > posSec) {
        break
      }

      audioPosition++
    }

    return audioPosition
  }


  // Should handle audios being null or empty here by not crashing
  // What we do can rely on the UX, but we should handle it gracefully here by
  // never performing an out of bounds or crashing
  fun getSegmentTitleByPosition(posSec: Int): String? {
    if (audios.isNullOrEmpty()) {
      return null
    }

    var previousDuration = 0L
    var segment: Audio? = null

    for (audio in audios!!) {
      previousDuration += audio.duration ?: 0L

      // posSec is scaled to milliseconds; a boundary exactly at a segment's end selects that
      // segment. Returns null when posSec is past the total.
      if (previousDuration >= posSec * 1000) {
        segment = audio
        break
      }
    }

    return segment?.title
  }

  // Should handle empty/null audios here by not crashing.
  // This is ok to return "0" rather than null because it being empty implies
  // that a position of 0 would be where a playback position, and millis, would be
  fun getPreviousSegmentsDuration(currentSegmentPosition: Int): Long {
    if (audios.isNullOrEmpty()) {
      return 0
    }
    var totalDuration = 0L

    // currentSegmentPosition must not exceed audios.size, and each segment before it must have a
    // non-null duration, or this throws.
    for (i in 0 until currentSegmentPosition) {
      totalDuration += audios!![i].duration!!
    }

    return totalDuration
  }

  // Should handle empty/null audios here by not crashing.
  // should handle any potential out of index issues
  fun searchForSeekToSegment(pos: Long): Pair<Int, Long>? {
    if (audios.isNullOrEmpty()) {
      return null
    }

    var currentSegmentPosition = 0
    var previousDuration = 0L
    // Counts segments that end at or before pos; for durations [1000, 2000] and pos 1500 this
    // gives index 1.
    for (segment in audios!!) {
      previousDuration += segment.duration ?: 0L
      if (previousDuration <= pos) {
        currentSegmentPosition++
      }
    }

    // UX Expectation: allows going to the end of the last segment
    if (currentSegmentPosition > audios!!.size - 1) {
      currentSegmentPosition = audios!!.size - 1
      return Pair(
        currentSegmentPosition,
        audios!![audios!!.size - 1].duration!! - 5
      )
    }

    // *No* UX Expectation: Zero index based lists mean that we can directly use the
    // index position to call the functions below, without doing a +1 or -1.
    val millis = pos - this.getPreviousSegmentsDuration(currentSegmentPosition)

    return Pair(currentSegmentPosition, millis)
  }

  fun playedTimeToPercentage(posInMs: Long): Float {
    // Throws when audios is null; a zero total duration gives Infinity or NaN.
    return (posInMs * 100).toFloat() / this.getDurationMillis()!!.toFloat()
  }

  // Converts percentage to actual played time, by relying on segments durations
  fun percentageToPlayedTime(percentage: Float): Long {
    // For percentage 50 and a total of 3000 ms, returns 1500.
    return (percentage * getDurationMillis()!! / 100).toLong()
  }

  fun playedTimeToPercentageWithLength(posInMs: Long, length: Long): Float {
    return (posInMs * 100).toFloat() / length
  }

  class Creator : Parcelable.Creator<Episode> {
    override fun createFromParcel(parcel: Parcel): Episode {
      // Reads fields in the exact order writeToParcel writes them: id, title, publishedAt, audio
      // flag, count and items, url. programId is not parcelled and comes back null.
      return Episode(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        if (parcel.readInt() == 0) {
          null
        } else {
          ArrayList<Audio>().apply {
            repeat(parcel.readInt()) {
              add(Audio.CREATOR.createFromParcel(parcel))
            }
          }
        },
        parcel.readString()!!
      )
    }

    override fun newArray(size: Int): Array<Episode?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Episode> = Creator()
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(title)
    parcel.writeLong(publishedAt)
    // A flag of 0 or 1 lets a null audios list round-trip as null rather than as an empty list.
    if (audios == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(audios.size)
      audios.forEach({
        it.writeToParcel(parcel, flags)
      })
    }
    parcel.writeString(url)
  }
}
