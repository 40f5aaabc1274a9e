/*
 * Reads and writes Teaser as a JSON object with three required strings: body, synopsis and title.
 * fromJson accepts them in any order and skips other names, and it throws if any of the three is
 * null or absent. toJson writes body, synopsis, title.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TeaserJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Teaser>() {
  private val options: JsonReader.Options = JsonReader.Options.of("body", "synopsis", "title")

  /**
   * This one adapter reads all three fields, and each case checks the null result itself.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "body")

  /**
   * Capacity 28 is 21 for the prefix, 6 for Teaser and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Teaser").append(')') }

  override fun fromJson(reader: JsonReader): Teaser {
    var body: String? = null
    var synopsis: String? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body",
            reader)
        1 -> synopsis = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("synopsis",
            "synopsis", reader)
        2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, nested arrays or objects included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"body":"b","title":"t"} leaves synopsis null, so this throws missingProperty for
    // synopsis.
    return Teaser(
        body = body ?: throw Util.missingProperty("body", "body", reader),
        synopsis = synopsis ?: throw Util.missingProperty("synopsis", "synopsis", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: Teaser?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    stringAdapter.toJson(writer, value_.body)
    writer.name("synopsis")
    stringAdapter.toJson(writer, value_.synopsis)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
