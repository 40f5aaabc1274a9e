/*
 * Carries one list entry's content, decoded by Moshi, and flattens it into a Parcel field by
 * field. Each nullable nested object and the media list are preceded by an int flag, 1 when
 * present and 0 when null, which createFromParcel checks before reading the body. The two methods
 * must keep the same field order.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class ItemListItemItem(
        @Json(name = "body") val body : String,
        @Json(name = "byline") val byline : String?,
        @Json(name = "category") val category: Category?,
        @Json(name = "id") val id : String,
        @Json(name = "media") val media: List<Media>?,
        @Json(name = "published_at") val publishedAt: Long,
        @Json(name = "synopsis") val synopsis : String?,
        @Json(name = "teaser") val teaser: Teaser?,
        @Json(name = "title") val title : String,
        @Json(name = "url") val url : String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(body)
        writeString(byline)
        // The flag lets the reader tell a missing category from the start of the next field. For
        // example, a null category writes just 0, and id follows immediately.
        if (category != null) {
            writeInt(1)
            category.writeToParcel(dest, flags)
        } else writeInt(0)

        writeString(id)
        if (media != null) {
            writeInt(1)
            // Media is laid out as flag 1, then the count, then each item. So an empty list writes
            // 1 then 0 and reads back as an empty list rather than null.
            writeInt(media.size)
            media.forEach { it.writeToParcel(dest, flags) }
        } else writeInt(0)
        writeLong(publishedAt)
        writeString(synopsis)
        if (teaser != null) {
            writeInt(1)
            teaser.writeToParcel(dest, flags)
        } else writeInt(0)

        writeString(title)
        writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<ItemListItemItem> {
        override fun createFromParcel(parcel: Parcel): ItemListItemItem = with(parcel) {
            // Category is rebuilt through the creator returned by parcelableCreator, while Media
            // and Teaser use their CREATOR objects. Each must consume exactly the values its
            // writeToParcel produced, or every later field is misread.
            ItemListItemItem(
                    body = readString()!!,
                    byline = readString(),
                    category = if (readInt() == 0) null else parcelableCreator<Category>().createFromParcel(parcel),
                    id = readString()!!,
                    media = if (readInt() == 0) null else {
                        val mediaSize = readInt()
                        ArrayList<Media>(mediaSize).apply {
                            repeat(mediaSize) {
                                add(Media.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    publishedAt = readLong(),
                    synopsis = readString(),
                    teaser = if (readInt() == 0) null else Teaser.CREATOR.createFromParcel(parcel),
                    title = readString()!!,
                    url = readString()
            )
        }

        override fun newArray(size: Int): Array<ItemListItemItem?> = Array(size, { null })
    }
}
