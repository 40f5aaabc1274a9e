/*
 * Describes the app and device that sent a feedback message, with each JSON key set by
 * SerializedName.
 */
package org.alsavia.android.models

import com.google.gson.annotations.SerializedName

/**
 * Only code, emailAddress and name default to null, so a caller can leave them out; every other
 * field must be given.
 */
data class Meta(
    @SerializedName("app")
    val app: String,

    @SerializedName("app_build")
    val appBuild: String,

    @SerializedName("app_version")
    val appVersion: String,

    @SerializedName("code")
    val code: String? = null,

    @SerializedName("device")
    val device: String,

    @SerializedName("email_address")
    val emailAddress: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("os_version")
    val osVersion: String,

    @SerializedName("platform")
    val platform: String
)
