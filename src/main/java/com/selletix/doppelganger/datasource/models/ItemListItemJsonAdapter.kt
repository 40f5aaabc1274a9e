/*
 * Reads and writes ItemListItem as a JSON object with two required fields. item is an
 * ItemListItemItem, read by the adapter Moshi returns for that class, and type is a string. Any
 * other name is skipped, and a null or missing field throws.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ItemListItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ItemListItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("item", "type")

  /**
   * The nested item is parsed by this delegate, and any exception it throws propagates out of
   * fromJson.
   */
  private val itemListItemItemAdapter: JsonAdapter<ItemListItemItem> =
      moshi.adapter(ItemListItemItem::class.java, emptySet(), "item")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * Capacity 34 is 21 for the prefix, 12 for ItemListItem and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ItemListItem").append(')') }

  override fun fromJson(reader: JsonReader): ItemListItem {
    var item: ItemListItemItem? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> item = itemListItemItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("item",
            "item", reader)
        1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject comes before the missing-field checks, so the reader is already past the object
    // when those exceptions report its path.
    reader.endObject()
    return ItemListItem(
        item = item ?: throw Util.missingProperty("item", "item", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: ItemListItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("item")
    itemListItemItemAdapter.toJson(writer, value_.item)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
