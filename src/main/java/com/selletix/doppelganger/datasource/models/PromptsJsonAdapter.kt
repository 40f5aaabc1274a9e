/*
 * Maps a JSON object whose single required "android" entry holds AndroidPrompts to a Prompts value
 * and back. The nested object is handed to the AndroidPrompts adapter from Moshi.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * {@code Adapter} for {@link Prompts}.
 */
public class PromptsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Prompts>() {
  private val options: JsonReader.Options = JsonReader.Options.of("android")

  private val androidPromptsAdapter: JsonAdapter<AndroidPrompts> = moshi.adapter(AndroidPrompts::class.java, emptySet(),
      "android")

  /**
   * Capacity 29 is 21 + 7 + 1 label characters.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Prompts").append(')')
    }

  override fun fromJson(reader: JsonReader): Prompts {
    var android: AndroidPrompts? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          android = androidPromptsAdapter.fromJson(reader)
          // An explicit null under "android" is rejected here; an absent key is caught after
          // endObject.
          if (android == null) throw Util.unexpectedNull("android", "android", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached when the object had no "android" key at all, for example an input of {}.
    if (android == null) throw Util.missingProperty("android", "android", reader)
    return Prompts(
        android = android
    )
  }

  override fun toJson(writer: JsonWriter, value_: Prompts?) {
    // Null input throws; use nullSafe() to write a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("android")
    androidPromptsAdapter.toJson(writer, value_.android)
    writer.endObject()
  }
}
