/*
 * Pairs a feedback Content body with its Meta details as one Gson JSON object.
 */
package org.alsavia.android.models

import com.google.gson.annotations.SerializedName

data class Feedback(
    @SerializedName("content")
    val content: Content,
    @SerializedName("meta")
    val meta: Meta
)
