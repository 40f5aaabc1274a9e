/*
 * Holds one optional RSS URL read from the JSON key "rss_url", and can be passed between Android
 * components as a Parcelable.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Feed(
    @Json(name = "rss_url")
    val rssUrl: String?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Only rssUrl is written, and createFromParcel reads it back with a single readString, so the
     * write and the read must stay in step.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(rssUrl)
    }

    class Creator : Parcelable.Creator<Feed> {
        override fun createFromParcel(parcel: Parcel): Feed = Feed(parcel.readString())
        override fun newArray(size: Int): Array<Feed?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Feed> = Creator()
    }
}
