/*
 * Reads and writes Group as a JSON object with the keys "name" and "items". The delegate adapters
 * are fetched once from the Moshi instance at construction and reused. fromJson stores each key's
 * value in a nullable local, so key order is free, and builds the Group only after the object
 * closes. toJson writes both keys in a fixed order.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GroupJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Group>() {
  /**
   * Indexes follow this order and must match the when branches in fromJson: 0 is "name" and 1 is
   * "items".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "items")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "items")

  /**
   * Capacity 27 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 5 for "Group"
   * and 1 for ")".
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Group").append(')') }

  override fun fromJson(reader: JsonReader): Group {
    var name: String? = null
    var items: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. Keys not listed in options give -1 and are
      // skipped.
      when (reader.selectName(options)) {
        // An explicit JSON null fails here with unexpectedNull. An absent key only fails later,
        // with missingProperty.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> items = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
            "items", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Group(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        items = items ?: throw Util.missingProperty("items", "items", reader)
        )
  }

  /**
   * A null value throws. Callers needing null support must wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Group?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("items")
    listOfStringAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
