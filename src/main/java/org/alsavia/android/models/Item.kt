package org.alsavia.android.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One entry of a section in the display order: the kind of block to show and, for lists, the
 * code of the list it shows (absent for blocks that need none).
 */
@Parcelize
data class Item(
    @SerializedName("type")
    val type: String,

    @SerializedName("code")
    val code: String?
) : Parcelable
