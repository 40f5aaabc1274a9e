/*
 * Converts between a JSON object with one optional numeric "frequency" entry and a ProgramsSource.
 * fromJson reads it and toJson writes it, and both use one nullable Int adapter obtained from the
 * Moshi instance.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * {@code Adapter} for {@link ProgramsSource}.
 */
public class ProgramsSourceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProgramsSource>() {
  private val options: JsonReader.Options = JsonReader.Options.of("frequency")

  /**
   * Nullable, so an absent key or a JSON null both give a null frequency instead of an error.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "frequency")

  /**
   * Capacity 36 is the exact label length: 21 + 14 + 1 characters.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ProgramsSource").append(')')
    }

  override fun fromJson(reader: JsonReader): ProgramsSource {
    var frequency: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated "frequency" key overwrites the earlier value.
        0 -> frequency = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProgramsSource(
        frequency = frequency
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProgramsSource?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("frequency")
    nullableIntAdapter.toJson(writer, value_.frequency)
    writer.endObject()
  }
}
