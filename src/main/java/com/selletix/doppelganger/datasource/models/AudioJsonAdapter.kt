/*
 * Reads and writes Audio as a JSON object through Moshi. fromJson takes the object's names in any
 * order, stores each known value in a local, and skips unknown names together with their values.
 * Only after endObject does it check that url was seen. toJson writes url, title and duration in
 * that fixed order.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AudioJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Audio>() {
  /**
   * selectName maps url, title and duration to 0, 1 and 2, and any other name to -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "title", "duration")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * The boxed Long type is used so that a JSON null duration reads as null rather than failing.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "duration")

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Audio").append(')') }

  override fun fromJson(reader: JsonReader): Audio {
    var url: String? = null
    var title: String? = null
    var duration: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A url given as null throws here, while a url left out throws later, from the
        // missingProperty check.
        0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
            reader)
        1 -> title = nullableStringAdapter.fromJson(reader)
        2 -> duration = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Audio(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        title = title,
        duration = duration
        )
  }

  override fun toJson(writer: JsonWriter, value_: Audio?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("duration")
    nullableLongAdapter.toJson(writer, value_.duration)
    writer.endObject()
  }
}
