/*
 * Variant is an image variant decoded from JSON and sent between Android components as a
 * Parcelable. writeToParcel and Creator.createFromParcel must keep the exact same field order,
 * because a parcel holds plain values with no keys. Each nullable number or flag is sent as a
 * presence int followed by the value only when it is present.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Variant(
    @Json(name = "url_1x")
    val url1x: String?,
    @Json(name = "url_2x")
    val url2x: String?,
    @Json(name = "url_3x")
    val url3x: String?,
    @Json(name = "is_cover_thumbnail")
    val isCoverThumbnail: Boolean,
    @Json(name = "width")
    val width: Int?,
    @Json(name = "height")
    val height: Int?,
    @Json(name = "is_cover_full")
    val isCoverFull: Boolean?
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, width 320 writes 1 then 320, while a null width writes only 0, so the reader
     * takes the second int only when the first is non-zero.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url1x)
        out.writeString(url2x)
        out.writeString(url3x)
        // A Boolean is stored as the int 1 or 0, and any non-zero int reads back as true.
        out.writeInt(if (isCoverThumbnail) 1 else 0)
        if (width == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(width)
        }
        if (height == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(height)
        }
        // A nullable Boolean takes two ints: a presence flag, then 1 or 0.
        if (isCoverFull == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isCoverFull) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<Variant> {
        /**
         * The readString and readInt calls run in the order the arguments are listed, which
         * mirrors the write order exactly.
         */
        override fun createFromParcel(parcel: Parcel): Variant {
            return Variant(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<Variant?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Variant> = Creator()
    }
}
