/*
 * Converts between JSON objects and Schedule. fromJson reads only the "occurrences" key through a
 * list adapter built from Moshi's adapter for Occurrency and skips every other key with its value.
 * toJson writes that single key back, so a round trip drops unknown keys.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ScheduleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Schedule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("occurrences")

    private val nullableListOfOccurrencyAdapter: JsonAdapter<List<Occurrency>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Occurrency::class.java),
            emptySet(), "occurrences")

    override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("Schedule").append(')')
        }

    override fun fromJson(reader: JsonReader): Schedule {
        // Null when the key is missing or JSON null; a repeated key keeps the last value.
        var occurrences: List<Occurrency>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> occurrences = nullableListOfOccurrencyAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Schedule(
            occurrences = occurrences
        )
    }

    override fun toJson(writer: JsonWriter, value_: Schedule?) {
        // A null Schedule is rejected instead of written as JSON null; wrapping the adapter with
        // nullSafe() handles null before this method runs.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("occurrences")
        nullableListOfOccurrencyAdapter.toJson(writer, value_.occurrences)
        writer.endObject()
    }
}
