/*
 * Reads and writes ListsSource as a JSON object with one optional "frequency" integer, using a
 * boxed Int? adapter fetched from Moshi at construction. fromJson skips other keys and leaves
 * frequency null when the key is missing or null.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ListsSourceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ListsSource>() {
    private val options: JsonReader.Options = JsonReader.Options.of("frequency")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "frequency")

    /**
     * Capacity 33 is the length of "GeneratedJsonAdapter(ListsSource)": 21 + 11 + 1.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ListsSource").append(')') }

    override fun fromJson(reader: JsonReader): ListsSource {
        var frequency: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName yields 0 for "frequency" and -1 for any other key; a repeated "frequency"
            // key keeps its last value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> frequency = this.nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ListsSource(
            frequency = frequency
        )
    }

    override fun toJson(writer: JsonWriter, value_: ListsSource?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("frequency")
        this.nullableIntAdapter.toJson(writer, value_.frequency)
        writer.endObject()
    }
}
