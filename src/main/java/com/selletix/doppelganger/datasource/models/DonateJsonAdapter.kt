/*
 * Converts Donate to and from a one-key JSON object, handing the "prompt" value to a Prompt
 * adapter obtained from Moshi. fromJson skips unknown keys and requires "prompt" to be present and
 * non-null, with a separate error for each case. toJson writes that single key.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DonateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Donate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("prompt")

  private val promptAdapter: JsonAdapter<Prompt> = moshi.adapter(Prompt::class.java, emptySet(),
      "prompt")

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Donate").append(')') }

  override fun fromJson(reader: JsonReader): Donate {
    var prompt: Prompt? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            prompt = promptAdapter.fromJson(reader)
            // An explicit null is reported here; an absent key is caught after the loop instead.
            if (prompt == null) {
                throw Util.unexpectedNull("prompt", "prompt", reader)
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
    return Donate(
        prompt = prompt ?: throw Util.missingProperty("prompt", "prompt", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Donate?) {
    // Null handling is left to a nullSafe() wrapper; this adapter writes only non-null values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("prompt")
    promptAdapter.toJson(writer, value_.prompt)
    writer.endObject()
  }
}
