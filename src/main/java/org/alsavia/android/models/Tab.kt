/*
 * Describes one tab: its name, its sections, and an optional feature and optional navigation item
 * lists read by Gson.
 */
package org.alsavia.android.models

import com.google.gson.annotations.SerializedName

/**
 * The feature and both nav item lists are nullable, so code that reads them must handle a tab
 * whose JSON lacks those keys.
 */
data class Tab(
    @SerializedName("feature")
    val feature: String?,

    @SerializedName("leading_nav_items")
    val leadingNavItems: List<String>?,

    @SerializedName("name")
    val name: String,

    @SerializedName("sections")
    val sections: List<Section>,

    @SerializedName("trailing_nav_items")
    val trailingNavItems: List<String>?
)
