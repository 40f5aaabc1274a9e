/*
 * Converts AndroidPrompts to and from a JSON object with two required list properties, "inline"
 * and "launch", each handled by a Moshi list adapter built once in the constructor. fromJson
 * matches names against a prebuilt options table, skips unknown names and rejects a null or absent
 * list. toJson writes both lists in a fixed order.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AndroidPromptsJsonAdapter(moshi: Moshi) : JsonAdapter<AndroidPrompts>() {
  /**
   * The index order here is what the when branches in fromJson rely on: 0 is "inline" and 1 is
   * "launch".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("inline", "launch")

  private val listOfInlineAdapter: JsonAdapter<List<Inline>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Inline::class.java), emptySet(),
      "inline")

  private val listOfLaunchAdapter: JsonAdapter<List<Launch>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Launch::class.java), emptySet(),
      "launch")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(")
      append("AndroidPrompts")
      append(')')
    }

  override fun fromJson(reader: JsonReader): AndroidPrompts {
    var inline_: List<Inline>? = null
    var launch: List<Launch>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options, so unknown keys are consumed and
      // ignored instead of failing the read.
      when (reader.selectName(options)) {
        0 -> inline_ = listOfInlineAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inline_",
            "inline", reader)
        1 -> launch = listOfLaunchAdapter.fromJson(reader) ?: throw Util.unexpectedNull("launch",
            "launch", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key present with a JSON null fails inside the loop, while a key that never appears fails
    // here, after the whole object has been read.
    return AndroidPrompts(
        inline = inline_ ?: throw Util.missingProperty("inline_", "inline", reader),
        launch = launch ?: throw Util.missingProperty("launch", "launch", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AndroidPrompts?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("inline")
    listOfInlineAdapter.toJson(writer, value_.inline)
    writer.name("launch")
    listOfLaunchAdapter.toJson(writer, value_.launch)
    writer.endObject()
  }
}
