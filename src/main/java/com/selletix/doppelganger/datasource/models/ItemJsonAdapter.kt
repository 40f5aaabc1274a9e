/*
 * Reads and writes Item as a JSON object through Moshi. Only variants is required: it must be
 * present and not null, while caption, credit and title may be null or left out. Variants are read
 * by the list adapter Moshi supplies for List<Variant>.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Item>() {
  private val options: JsonReader.Options = JsonReader.Options.of("caption", "credit", "variants",
      "title")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "caption")

  /**
   * Types.newParameterizedType builds the List<Variant> type, so Moshi returns an adapter for the
   * list and its elements rather than for a raw List.
   */
  private val listOfVariantAdapter: JsonAdapter<List<Variant>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Variant::class.java),
      emptySet(), "variants")

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Item").append(')') }

  override fun fromJson(reader: JsonReader): Item {
    var caption: String? = null
    var credit: String? = null
    var variants: List<Variant>? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> caption = nullableStringAdapter.fromJson(reader)
        1 -> credit = nullableStringAdapter.fromJson(reader)
        // An empty array is accepted and gives an empty list; only a null or missing variants
        // field throws.
        2 -> variants = listOfVariantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("variants",
            "variants", reader)
        3 -> title = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Item(
        caption = caption,
        credit = credit,
        variants = variants ?: throw Util.missingProperty("variants", "variants", reader),
        title = title
        )
  }

  /**
   * Fields are written as caption, credit, variants, title. A null caption, credit or title is
   * handed to the writer as a null value.
   */
  override fun toJson(writer: JsonWriter, value_: Item?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("caption")
    nullableStringAdapter.toJson(writer, value_.caption)
    writer.name("credit")
    nullableStringAdapter.toJson(writer, value_.credit)
    writer.name("variants")
    listOfVariantAdapter.toJson(writer, value_.variants)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
