/*
 * Converts between JSON objects and ItemList instances with Moshi. fromJson matches each key to an
 * index in the options table and reads its value with the child adapter chosen for that index. It
 * builds the ItemList once the object closes, and toJson writes the same five keys in the same
 * order. All five fields are required: a JSON null fails inside the loop, and a missing key fails
 * after it.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ItemListJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ItemList>() {

  /**
   * Indices 0 to 4 here are the branch numbers in fromJson's when. Reordering these names without
   * renumbering the branches sends values to the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "contexts",
    "id",
    "items",
    "title",
    "type"
  )

  private val listOfStringAdapter: JsonAdapter<List<String>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), kotlin.collections.emptySet(), "contexts")

  /**
   * One instance serves id, title and type.
   */
  private val stringAdapter: JsonAdapter<String> =
    moshi.adapter(String::class.java, kotlin.collections.emptySet(), "id")

  /**
   * Each element is decoded by the adapter Moshi supplies for ItemListItem, so every nested item
   * is read fully within this one call.
   */
  private val listOfItemListItemAdapter: JsonAdapter<List<ItemListItem>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, ItemListItem::class.java), kotlin.collections.emptySet(), "items")

  override fun toString(): String = "GeneratedJsonAdapter(ItemList)"

  override fun fromJson(reader: JsonReader): ItemList {
    var contexts: List<String>? = null
    var id: String? = null
    var items: List<ItemListItem>? = null
    var title: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Unknown keys are skipped below, so extra fields in the input never cause an error.
        0 -> contexts = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contexts", "contexts", reader)
        1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        2 -> items = listOfItemListItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
        3 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        4 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Input that holds only contexts, id and items gets through the loop and then throws
    // missingProperty for title here, since no field has a default.
    return ItemList(
        contexts = contexts ?: throw Util.missingProperty("contexts", "contexts", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        items = items ?: throw Util.missingProperty("items", "items", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  /**
   * A null argument throws instead of writing a JSON null, so use nullSafe wherever null can
   * occur.
   */
  override fun toJson(writer: JsonWriter, value_: ItemList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contexts")
    listOfStringAdapter.toJson(writer, value_.contexts)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("items")
    listOfItemListItemAdapter.toJson(writer, value_.items)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
