/*
 * Converts between JSON objects and PushNotifications without reflection. The constructor resolves
 * one nested list adapter from the given Moshi. fromJson walks the object's keys, hands the
 * "subscriptions" value to that adapter and skips every other key with its value. toJson writes
 * the same single key back, so unknown keys are lost on a round trip. Subscription handling in
 * both directions goes to whatever adapter Moshi supplies for that type.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PushNotificationsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PushNotifications>() {
    /**
     * Lists the known keys so selectName can match them by index; index 0 is "subscriptions".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subscriptions")

    private val nullableListOfSubscriptionAdapter: JsonAdapter<List<Subscription>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Subscription::class.java),
            emptySet(), "subscriptions")

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("PushNotifications").append(')')
        }

    override fun fromJson(reader: JsonReader): PushNotifications {
        // Stays null when the key is absent or its value is JSON null; if the key repeats, the
        // last value wins.
        var subscriptions: List<Subscription>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> subscriptions = nullableListOfSubscriptionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PushNotifications(
            subscriptions = subscriptions
        )
    }

    override fun toJson(writer: JsonWriter, value_: PushNotifications?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subscriptions")
        nullableListOfSubscriptionAdapter.toJson(writer, value_.subscriptions)
        writer.endObject()
    }
}
