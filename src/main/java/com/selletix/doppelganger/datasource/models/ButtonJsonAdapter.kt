/*
 * Reads and writes Button as a JSON object without reflection. fromJson opens the object, matches
 * each name against a fixed option table, routes the value through one shared nullable String
 * adapter into a local, and builds the Button after endObject. toJson names each of the four keys
 * in a fixed order, passes each value through the same adapter, and throws on a null Button.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * @see Button
 */
class ButtonJsonAdapter(moshi: Moshi) : JsonAdapter<Button>() {
  /**
   * selectName returns the position in this list, so the when branches 0 to 3 in fromJson must
   * keep the same order as these keys.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("action", "meta", "title", "url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "action")

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Button").append(')') }

  override fun fromJson(reader: JsonReader): Button? {
    var action: String? = null
    var meta: String? = null
    var title: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> action = nullableStringAdapter.fromJson(reader)
        1 -> meta = nullableStringAdapter.fromJson(reader)
        2 -> title = nullableStringAdapter.fromJson(reader)
        3 -> url = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys never seen stay null, so an input of {"title":"Go"} yields a Button with only title
    // set.
    return Button(
        action = action,
        meta = meta,
        title = title,
        url = url
    )
  }

  override fun toJson(writer: JsonWriter, value: Button?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    nullableStringAdapter.toJson(writer, value.action)
    writer.name("meta")
    nullableStringAdapter.toJson(writer, value.meta)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.endObject()
  }
}
