/*
 * Wraps one ItemListItemItem with a type string and parcels it by writing the nested item inline,
 * then the type. It reads them back in that same order.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ItemListItem(
        @Json(name = "item") val item: ItemListItemItem,
        @Json(name = "type") val type: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The nested fields are written directly with no presence flag, so the reader always
        // expects a full ItemListItemItem before the type string.
        item.writeToParcel(dest, flags)
        writeString(type)
    }

    companion object CREATOR : Parcelable.Creator<ItemListItem> {
        override fun createFromParcel(parcel: Parcel): ItemListItem = with(parcel) {
            ItemListItem(
                    item = ItemListItemItem.createFromParcel(parcel),
                    type = readString()!!
            )
        }

        override fun newArray(size: Int): Array<ItemListItem?> = Array(size, { null })
    }
}
