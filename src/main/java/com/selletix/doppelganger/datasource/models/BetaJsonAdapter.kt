/*
 * Converts a Beta to and from a JSON object with a single key, "android", whose value is handled
 * by the Moshi adapter for Android. A missing key leaves the property null and any other key is
 * skipped.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BetaJsonAdapter(moshi: Moshi) : JsonAdapter<Beta>() {
    private val options: JsonReader.Options = JsonReader.Options.of("android")

    private val nullableAndroidAdapter: JsonAdapter<Android?> =
            moshi.adapter(Android::class.java, emptySet(), "android")

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Beta").append(')')
    }

    override fun fromJson(reader: JsonReader): Beta {
        var _reader = reader
        var android: Android? = null
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                // Index 0 is the only entry in options, so every other name arrives as -1.
                0 -> android = nullableAndroidAdapter.fromJson(_reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        return Beta(
                android = android
        )
    }

    override fun toJson(writer: JsonWriter, value_: Beta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The android key is always named, and a null value is passed on as well.
        writer.beginObject()
        writer.name("android")
        nullableAndroidAdapter.toJson(writer, value_.android)
        writer.endObject()
    }
}
