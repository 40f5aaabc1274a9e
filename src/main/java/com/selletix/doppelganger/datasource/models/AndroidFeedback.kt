/*
 * Feedback definition decoded from JSON by Moshi and passed between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must agree field by field on order and
 * encoding: active as an int, code, confirmation, a presence flag before directory, name, a
 * presence flag before stream, then the step count followed by each step. Changing one side
 * without the other makes later reads misaligned. Nested DirectoryDisplay, StreamDisplay and Step
 * values are written through their own writeToParcel and read back with their parcelize creators.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class AndroidFeedback(
    @Json(name = "active")
    val active: Boolean = true,
    @Json(name = "code")
    val code: String,
    @Json(name = "confirmation")
    val confirmation: String?,
    @Json(name = "directory")
    val directory: DirectoryDisplay?,
    @Json(name = "name")
    val name: String,
    @Json(name = "stream")
    val stream: StreamDisplay?,
    @Json(name = "steps")
    val steps: List<Step>
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AndroidFeedback> {
        override fun createFromParcel(parcel: Parcel): AndroidFeedback {
            return AndroidFeedback(
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt().let {
                    // A flag of 0 means writeToParcel wrote no directory, so no further bytes are
                    // consumed for it.
                    if (it == 0) null else {
                        parcelableCreator<DirectoryDisplay>().createFromParcel(parcel)
                    }
                },
                parcel.readString()!!,
                parcel.readInt().let {
                    if (it == 0) null else {
                        parcelableCreator<StreamDisplay>().createFromParcel(parcel)
                    }
                },
                mutableListOf<Step>().apply {
                    // The count written before the steps controls how many Step reads follow; a
                    // count of 3 reads exactly three Steps in their original order.
                    repeat(parcel.readInt()) {
                        add(parcelableCreator<Step>().createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<AndroidFeedback?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(if (active) 1 else 0)
            writeString(code)
            writeString(confirmation)
            // The 0 or 1 flag lets createFromParcel know whether a nested directory follows; the
            // same scheme is used for stream.
            if (directory == null) {
                writeInt(0)
            } else {
                writeInt(1)
                directory.writeToParcel(this, flags)
            }
            writeString(name)
            if (stream == null) {
                writeInt(0)
            } else {
                writeInt(1)
                stream.writeToParcel(this, flags)
            }
            writeInt(steps.size)
            steps.forEach { it.writeToParcel(this, flags) }
        }
    }
}
