/*
 * Reads and writes Dark as a JSON object by hand. fromJson matches each name against a fixed
 * option table, decodes the value with one shared nullable String adapter into a local, and builds
 * Dark once the object closes. toJson names all five keys in table order, passes each value
 * through the same adapter, and throws on a null Dark.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * @see Dark
 */
class DarkJsonAdapter(moshi: Moshi) : JsonAdapter<Dark>() {
  /**
   * selectName yields the index in this list, so branch 2 in fromJson means button_title_color;
   * reordering keys here requires reordering the branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("background_color",
      "button_color", "button_title_color", "text_color", "title_color")

  /**
   * This single adapter decodes all five color fields, although it was requested under the
   * backgroundColor name.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "backgroundColor")

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Dark").append(')') }

  override fun fromJson(reader: JsonReader): Dark? {
    var backgroundColor: String? = null
    var buttonColor: String? = null
    var buttonTitleColor: String? = null
    var textColor: String? = null
    var titleColor: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> backgroundColor = nullableStringAdapter.fromJson(reader)
        1 -> buttonColor = nullableStringAdapter.fromJson(reader)
        2 -> buttonTitleColor = nullableStringAdapter.fromJson(reader)
        3 -> textColor = nullableStringAdapter.fromJson(reader)
        4 -> titleColor = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its whole value, nested structures included, lets the input
          // carry extra keys without failing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key repeated in the input overwrites its local, so the last value read wins.
    return Dark(
        backgroundColor = backgroundColor,
        buttonColor = buttonColor,
        buttonTitleColor = buttonTitleColor,
        textColor = textColor,
        titleColor = titleColor
    )
  }

  override fun toJson(writer: JsonWriter, value: Dark?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("background_color")
    nullableStringAdapter.toJson(writer, value.backgroundColor)
    writer.name("button_color")
    nullableStringAdapter.toJson(writer, value.buttonColor)
    writer.name("button_title_color")
    nullableStringAdapter.toJson(writer, value.buttonTitleColor)
    writer.name("text_color")
    nullableStringAdapter.toJson(writer, value.textColor)
    writer.name("title_color")
    nullableStringAdapter.toJson(writer, value.titleColor)
    writer.endObject()
  }
}
