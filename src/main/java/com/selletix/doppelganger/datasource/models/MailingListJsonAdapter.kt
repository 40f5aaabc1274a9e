/*
 * Converts MailingList to and from JSON, enforcing that "code" and "name" are present and non-null
 * while the other three keys are optional. fromJson collects values into nullable locals while
 * walking the object, then checks the required ones when building the result, so the order of keys
 * in the input does not matter. toJson writes all five keys in a fixed order. Moshi supplies three
 * adapters at construction, one for required strings, one for optional strings and one for
 * Boolean?.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MailingListJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MailingList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code",
        "description", "directory", "frequency", "name")

    /**
     * Typed non-null, yet Moshi's built-in String adapter can still return null for a JSON null,
     * which the elvis checks in fromJson catch.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "code")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "directory")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("MailingList").append(')') }

    override fun fromJson(reader: JsonReader): MailingList {
        var code: String? = null
        var description: String? = null
        var directory: Boolean? = null
        var frequency: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null fails here during the walk, e.g. {"code":null} raises
                // unexpectedNull for "code" before later keys are read.
                0 -> code = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> description = this.nullableStringAdapter.fromJson(reader)
                2 -> directory = this.nullableBooleanAdapter.fromJson(reader)
                3 -> frequency = this.nullableStringAdapter.fromJson(reader)
                4 -> name = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
            }
        }
        reader.endObject()
        // A key that never appeared is caught only here, after endObject: {"name":"x"} throws
        // missingProperty for "code".
        return MailingList(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            description = description,
            directory = directory,
            frequency = frequency,
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MailingList?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Required fields go through stringAdapter and optional ones through
        // nullableStringAdapter, matching the split used when reading.
        writer.name("code")
        this.stringAdapter.toJson(writer, value_.code)
        writer.name("description")
        this.nullableStringAdapter.toJson(writer, value_.description)
        writer.name("directory")
        this.nullableBooleanAdapter.toJson(writer, value_.directory)
        writer.name("frequency")
        this.nullableStringAdapter.toJson(writer, value_.frequency)
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
