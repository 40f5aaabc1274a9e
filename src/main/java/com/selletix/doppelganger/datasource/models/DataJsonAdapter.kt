/*
 * Reads and writes Data as a JSON object holding at most a sources entry. fromJson keeps only that
 * key, hands its value to an adapter fetched from the Moshi instance, and skips every other key.
 * toJson names the sources key, passes the value to that same adapter, and throws on a null Data.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * @see Data
 */
class DataJsonAdapter(moshi: Moshi) : JsonAdapter<Data>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sources")

  /**
   * Resolved once at construction, so every Data read or written reuses this one Sources adapter.
   */
  private val nullableSourcesAdapter: JsonAdapter<Sources?> = moshi.adapter(Sources::class.java,
      emptySet(), "sources")

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Data").append(')') }

  override fun fromJson(reader: JsonReader): Data? {
    var sources: Sources? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sources = nullableSourcesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Data(
        sources = sources
    )
  }

  override fun toJson(writer: JsonWriter, value: Data?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sources")
    nullableSourcesAdapter.toJson(writer, value.sources)
    writer.endObject()
  }
}
