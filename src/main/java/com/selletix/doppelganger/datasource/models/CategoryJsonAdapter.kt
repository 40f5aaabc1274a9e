/*
 * Reads and writes Category as a JSON object through Moshi. name must be present and non-null,
 * while url and slug may be null or absent. Names may come in any order, and a repeated name keeps
 * its last value, since each case just reassigns its local.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CategoryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Category>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "url", "slug")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * One String adapter serves both url and slug; the name passed here is only the first field that
   * uses it.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  /**
   * Capacity 30 is the exact length built: 21 characters of prefix, 8 of Category and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Category").append(')') }

  override fun fromJson(reader: JsonReader): Category {
    var name: String? = null
    var url: String? = null
    var slug: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> url = nullableStringAdapter.fromJson(reader)
        2 -> slug = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName and then skipValue discard an unknown field, nested values included, so extra
          // fields in the input don't break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Category(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        url = url,
        slug = slug
        )
  }

  override fun toJson(writer: JsonWriter, value_: Category?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("slug")
    nullableStringAdapter.toJson(writer, value_.slug)
    writer.endObject()
  }
}
