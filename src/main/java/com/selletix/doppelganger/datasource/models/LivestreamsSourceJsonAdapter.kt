/*
 * Maps LivestreamsSource to and from a JSON object carrying an optional "frequency" integer. The
 * Int? adapter is looked up once from Moshi and shared by fromJson and toJson. Unknown keys are
 * skipped, so {} or {"other":1} both give a null frequency.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LivestreamsSourceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LivestreamsSource>() {
    private val options: JsonReader.Options = JsonReader.Options.of("frequency")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "frequency")

    /**
     * Capacity 39 matches "GeneratedJsonAdapter(LivestreamsSource)": 21 + 17 + 1.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("LivestreamsSource").append(')') }

    override fun fromJson(reader: JsonReader): LivestreamsSource {
        var frequency: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> frequency = this.nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return LivestreamsSource(
            frequency = frequency
        )
    }

    override fun toJson(writer: JsonWriter, value_: LivestreamsSource?) {
        // A null LivestreamsSource is refused rather than written as JSON null; a present one
        // always produces a "frequency" key.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("frequency")
        this.nullableIntAdapter.toJson(writer, value_.frequency)
        writer.endObject()
    }
}
