/*
 * Converts SettingsSource to and from JSON, handling its single frequency key the same way
 * SettingsJsonAdapter handles its ten.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SettingsSourceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SettingsSource>() {
  private val options: JsonReader.Options = JsonReader.Options.of("frequency")

  /**
   * javaObjectType asks for the boxed Integer adapter, so a JSON null comes back as null instead
   * of failing as a primitive would.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "frequency")

  /**
   * Capacity 36 is exact: 21 characters of prefix, 14 for "SettingsSource" and 1 for ")".
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SettingsSource").append(')') }

  public override fun fromJson(reader: JsonReader): SettingsSource? {
    reader.beginObject()
    var frequency: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> frequency = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SettingsSource(
        frequency = frequency
    )
  }

  /**
   * The frequency key is always written, even when it is null.
   */
  public override fun toJson(writer: JsonWriter, value: SettingsSource?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("frequency")
    nullableIntAdapter.toJson(writer, value.frequency)
    writer.endObject()
  }
}
