/*
 * Converts Privacy to and from a JSON object with the required string keys disclaimer and
 * policy_url. fromJson maps each known key to its field through the options index, skips unknown
 * keys, and checks that both are present once the object ends. toJson writes both keys in a fixed
 * order.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PrivacyJsonAdapter(moshi: Moshi) : JsonAdapter<Privacy>() {
    private val options: JsonReader.Options = JsonReader.Options.of("disclaimer", "policy_url")

    /**
     * This one string adapter parses and writes both fields, because they share the same type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "disclaimer")

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Privacy").append(')')
    }

    override fun fromJson(reader: JsonReader): Privacy {
        var disclaimer: String? = null
        var policyUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for either key throws unexpectedNull at once, rather than
                // leaving the field unset.
                0 -> disclaimer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("disclaimer",
                        "disclaimer", reader)
                1 -> policyUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("policyUrl",
                        "policy_url", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field whose key never appeared is still null here and throws missingProperty. A key
        // that repeats keeps its last value.
        return Privacy(
                disclaimer ?: throw Util.missingProperty("disclaimer", "disclaimer", reader),
                policyUrl ?: throw Util.missingProperty("policyUrl", "policy_url", reader)
        )
    }

    /**
     * A null value throws, so callers with nullable fields must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Privacy?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("disclaimer")
        stringAdapter.toJson(writer, value_.disclaimer)
        writer.name("policy_url")
        stringAdapter.toJson(writer, value_.policyUrl)
        writer.endObject()
    }
}
