/*
 * Reads and writes UpdatePrompt as a JSON object whose only known key is android, skipping any
 * other key. The android value is optional on both paths: a missing key and an explicit null both
 * leave it null, and no missing-property check is made.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UpdatePromptJsonAdapter(moshi: Moshi) : JsonAdapter<UpdatePrompt>() {
    private val options: JsonReader.Options = JsonReader.Options.of("android")

    /**
     * This adapter's type is declared nullable, so a null result is kept rather than rejected.
     */
    private val nullableAndroidUpdatePromptAdapter: JsonAdapter<AndroidUpdatePrompt?> =
        moshi.adapter(AndroidUpdatePrompt::class.java, emptySet(), "android")

    override fun fromJson(reader: JsonReader): UpdatePrompt {
        var android: AndroidUpdatePrompt? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the key appears more than once, the last value wins.
                0 -> android = nullableAndroidUpdatePromptAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UpdatePrompt(
            android = android
        )
    }

    override fun toJson(writer: JsonWriter, value: UpdatePrompt?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("android")
        // The android key is always written, even when the value is null, and the nested adapter
        // decides what is written after it.
        nullableAndroidUpdatePromptAdapter.toJson(writer, value.android)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UpdatePrompt)"
    }
}
