/*
 * Reads and writes FeedbackElement.FeedbackHeader as a JSON object with two required strings, text
 * and type. fromJson rejects either one when it is null or missing and skips any other name.
 * toJson writes text, then type.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeedbackElement_FeedbackHeaderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FeedbackElement.FeedbackHeader>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text", "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  /**
   * Capacity 52 is 21 characters of prefix, 30 of FeedbackElement.FeedbackHeader and 1
   * parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("FeedbackElement.FeedbackHeader").append(')') }

  override fun fromJson(reader: JsonReader): FeedbackElement.FeedbackHeader {
    var text: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        // type is read like any other field and kept on the result as a plain string; nothing in
        // this adapter checks its value.
        1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"text":"Hi"} gets through the loop but throws here, because type stayed null.
    return FeedbackElement.FeedbackHeader(
        text = text ?: throw Util.missingProperty("text", "text", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: FeedbackElement.FeedbackHeader?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
