/*
 * Holds the optional list of subscriptions read from a JSON object's "subscriptions" key.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushNotifications(
    @Json(name = "subscriptions")
    val subscriptions: List<Subscription>?
)
