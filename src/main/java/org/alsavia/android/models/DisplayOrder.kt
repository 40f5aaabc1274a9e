/*
 * Lists the tabs in the same order as the JSON tabs array that Gson reads.
 */
package org.alsavia.android.models

import com.google.gson.annotations.SerializedName

data class DisplayOrder(
    @SerializedName("tabs")
    val tabs: List<Tab>
)
