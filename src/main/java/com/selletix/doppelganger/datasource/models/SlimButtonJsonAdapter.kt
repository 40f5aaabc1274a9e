/*
 * Converts between JSON objects and SlimButton values for Moshi. fromJson reads the four known
 * keys into locals, hands dark and light to the Moshi adapters for those types, and skips any
 * other key. After the object closes it builds the SlimButton and fails if any of the four keys
 * was missing. toJson writes the same four keys in a fixed order.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class SlimButtonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SlimButton>() {
  private val options: JsonReader.Options = JsonReader.Options.of("dark", "light", "title", "url")

  private val darkAdapter: JsonAdapter<Dark> = moshi.adapter(Dark::class.java, emptySet(), "dark")

  private val lightAdapter: JsonAdapter<Light> = moshi.adapter(Light::class.java, emptySet(),
      "light")

  /**
   * One adapter serves both title and url, since both are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SlimButton").append(')') }

  override fun fromJson(reader: JsonReader): SlimButton {
    var dark: Dark? = null
    var light: Light? = null
    var title: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options, or -1 for any other key, which is then
      // skipped along with its value.
      when (reader.selectName(options)) {
        0 -> {
          dark = darkAdapter.fromJson(reader)
          if (dark == null) {
            throw Util.unexpectedNull("dark", "dark", reader)
          }
        }
        1 -> {
          light = lightAdapter.fromJson(reader)
          if (light == null) {
            throw Util.unexpectedNull("light", "light", reader)
          }
        }
        2 -> {
          title = stringAdapter.fromJson(reader)
          // A key that holds JSON null fails here as an unexpected null; a key that never appears
          // fails later, at construction, as a missing property.
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
        }
        3 -> {
          url = stringAdapter.fromJson(reader)
          if (url == null) {
            throw Util.unexpectedNull("url", "url", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SlimButton(
        dark = dark ?: throw Util.missingProperty("dark", "dark", reader),
        light = light ?: throw Util.missingProperty("light", "light", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SlimButton?) {
    // Null is rejected rather than written; nullable writes need the adapter's nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dark")
    darkAdapter.toJson(writer, value_.dark)
    writer.name("light")
    lightAdapter.toJson(writer, value_.light)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
