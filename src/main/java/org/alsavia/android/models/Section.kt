/*
 * Groups named items under a code, and is Parcelable so it can be passed in a Bundle or Intent.
 */
package org.alsavia.android.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the Parcel code from the constructor properties, so the Item type must be
 * parcelable too.
 */
@Parcelize
data class Section(
    @SerializedName("code")
    val code: String,

    @SerializedName("items")
    val items: List<Item>,

    @SerializedName("name")
    val name: String
) : Parcelable
