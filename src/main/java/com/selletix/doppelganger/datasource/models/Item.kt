/*
 * Holds one JSON object decoded by a Moshi-generated adapter and lets it travel between Android
 * components as a Parcel. writeToParcel and createFromParcel must handle the fields in the same
 * order.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Item(
        @Json(name = "caption") val caption : String?,
        @Json(name = "credit") val credit : String?,
        @Json(name = "variants") val variants : List<Variant>,
        @Json(name = "title") val title : String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(caption)
        writeString(credit)
        // The count goes first so createFromParcel knows how many Variant records follow. Each
        // Variant is then written inline by its own writeToParcel, and createFromParcel rebuilds
        // each one through Variant.CREATOR.
        writeInt(variants.size)
        variants.forEach { it.writeToParcel(dest, flags) }
        writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<Item> {
        override fun createFromParcel(parcel: Parcel): Item = with(parcel) {
            Item(
                    caption = readString(),
                    credit = readString(),
                    variants = readInt().let { size ->
                        ArrayList<Variant>(size).apply {
                            repeat(size) {
                                add(Variant.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    title = readString()
            )
        }

        override fun newArray(size: Int): Array<Item?> = Array(size, { null })
    }
}
