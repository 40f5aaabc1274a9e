/*
 * Wraps the text of a feedback message, which Gson maps to and from the JSON key body.
 */
package org.alsavia.android.models

import com.google.gson.annotations.SerializedName

data class Content(
    @SerializedName("body")
    val body: String
)
