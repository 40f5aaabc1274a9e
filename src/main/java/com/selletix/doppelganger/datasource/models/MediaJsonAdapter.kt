/*
 * Reads and writes Media as a JSON object with a required type string and a required Item.
 * fromJson matches the two names in any order, skips the rest, and throws for a null or missing
 * field. toJson writes type before item.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MediaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Media>() {
  /**
   * Index 0 is type and 1 is item, following the order of this list, not the order in the JSON.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "item")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * Item is parsed by whatever adapter Moshi has for that class, so that adapter's own rules also
   * apply here.
   */
  private val itemAdapter: JsonAdapter<Item> = moshi.adapter(Item::class.java,
      emptySet(), "item")

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Media").append(')') }

  override fun fromJson(reader: JsonReader): Media {
    var type: String? = null
    var item: Item? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        // An item given as JSON null throws at once, naming item and the reader path.
        1 -> item = itemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("item", "item",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Media(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        item = item ?: throw Util.missingProperty("item", "item", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: Media?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("item")
    itemAdapter.toJson(writer, value_.item)
    writer.endObject()
  }
}
