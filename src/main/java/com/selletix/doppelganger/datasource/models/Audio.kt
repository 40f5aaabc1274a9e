/*
 * Holds an audio item read from JSON and passes it between Android components as a Parcelable.
 * Only url, title and duration go into a parcel; uri and id are recomputed from url when the
 * Creator rebuilds the object.
 */
package com.selletix.doppelganger.datasource.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Audio(
    @Json(name = "url") val url: String,
    @Json(name = "title") val title: String?,
    @Json(name = "duration") var duration: Long?
) : Parcelable {
    // Plain http URLs are upgraded to https.
    val uri: Uri = Uri.parse(url.replace("^http://".toRegex(), "https://"))
    val id: String = uri.toString()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(title)
        // An int flag (0 for null, 1 for present) records whether a long follows; createFromParcel
        // must read the fields in this same order.
        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(duration!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Audio> {
        override fun createFromParcel(parcel: Parcel): Audio {
            return Audio(
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }
        override fun newArray(size: Int): Array<Audio?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Audio> = Creator()
    }
}
