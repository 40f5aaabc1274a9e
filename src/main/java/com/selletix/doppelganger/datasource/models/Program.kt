/*
 * Describes a program read from JSON and passed between Android components as a Parcelable. It
 * derives cover and thumbnail image URLs from the slug and base URLs in the global config.
 * writeToParcel and Creator.createFromParcel must read and write the same fields in the same
 * order. Each nullable nested object is preceded by a 0 or 1 presence flag, and the episode list
 * is also preceded by its size.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcel
import android.os.Parcelable
import com.selletix.doppelganger.core.Doppelganger
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.ArrayList
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class Program(
    @Json(name = "id") val id: String,
    @Json(name = "slug") val slug: String,
    @Json(name = "title") val title: String,
    @Json(name = "description") val description: String?,
    @Json(name = "host") val host: String?,
    @Json(name = "airtime") val airtime: String?,
    @Json(name = "url") val url: String?,
    @Json(name = "feeds") val feeds: Feed?,
    @Json(name = "social") val social: Social?,
    @Json(name = "episodes") val episodes: List<Episode>?
) : Parcelable {

    val coverUrl = "${Doppelganger.config.app_image_program_base_url}${slug}@3x.png"

    val thumbnailUrl = "${Doppelganger.config.app_image_program_thumbnail_base_url}${slug}@3x.png"

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(id)
            writeString(slug)
            writeString(title)
            writeString(description)
            writeString(host)
            writeString(airtime)
            writeString(url)
            // A flag of 0 means null. With 1, the object's own fields follow, and createFromParcel
            // reads the same flag before deciding whether to read them.
            if (feeds == null) writeInt(0) else {
                writeInt(1)
                feeds.writeToParcel(out, flags)
            }
            if (social == null) writeInt(0) else {
                writeInt(1)
                social.writeToParcel(out, flags)
            }
            if (episodes == null) writeInt(0) else {
                writeInt(1)
                // The count comes first, so the reader knows how many episodes to read and can
                // size its list.
                writeInt(episodes.size)
                for (episode in episodes)
                    episode.writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Program> = Creator()
    }

    class Creator : Parcelable.Creator<Program> {
        override fun createFromParcel(parcel: Parcel): Program {

            return parcel.run {
                Program(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else Feed.CREATOR.createFromParcel(parcel),
                    if (readInt() == 0) null else parcelableCreator<Social>().createFromParcel(parcel),
                    if (readInt() == 0) null else {
                        val size = readInt()
                        val list = ArrayList<Episode>(size)
                        for (i in 0 until size) {
                            list.add(i, Episode.CREATOR.createFromParcel(parcel))
                        }
                        list
                    }
                )
            }
        }

        override fun newArray(size: Int): Array<Program?> {
            return arrayOfNulls(size)
        }
    }
}
