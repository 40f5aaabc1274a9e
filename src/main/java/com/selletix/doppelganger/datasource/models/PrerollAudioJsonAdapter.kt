/*
 * Converts PrerollAudio to and from a JSON object with two required keys: an integer ad expiration
 * and a string ad request URL. fromJson matches each key to an index in the options table and
 * hands the value to the int or string adapter taken from Moshi at construction. It holds each
 * value in a nullable local until the object closes, then requires both. toJson writes the same
 * two keys in a fixed order and rejects a null value.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PrerollAudioJsonAdapter(moshi: Moshi) : JsonAdapter<PrerollAudio>() {
    /**
     * The order of these names sets the indices 0 and 1 that selectName returns, so reordering
     * them means changing the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("preroll_livestream_ad_expiration",
            "preroll_livestream_ad_request_url")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "prerollLivestreamAdExpiration")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "prerollLivestreamAdRequestUrl")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PrerollAudio").append(')')
    }

    override fun fromJson(reader: JsonReader): PrerollAudio {
        var prerollLivestreamAdExpiration: Int? = null
        var prerollLivestreamAdRequestUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with an explicit JSON null throws here, which is a different error
                // from an absent key, caught after the loop.
                0 -> prerollLivestreamAdExpiration = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("prerollLivestreamAdExpiration",
                                "preroll_livestream_ad_expiration", reader)
                1 -> prerollLivestreamAdRequestUrl = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("prerollLivestreamAdRequestUrl",
                                "preroll_livestream_ad_request_url", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and throws missingProperty. A key that
        // repeats keeps its last value.
        return PrerollAudio(
                prerollLivestreamAdExpiration ?: throw Util.missingProperty("prerollLivestreamAdExpiration",
                        "preroll_livestream_ad_expiration", reader),
                prerollLivestreamAdRequestUrl ?: throw Util.missingProperty("prerollLivestreamAdRequestUrl",
                        "preroll_livestream_ad_request_url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PrerollAudio?) {
        // Callers with nullable values must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("preroll_livestream_ad_expiration")
        intAdapter.toJson(writer, value_.prerollLivestreamAdExpiration)
        writer.name("preroll_livestream_ad_request_url")
        stringAdapter.toJson(writer, value_.prerollLivestreamAdRequestUrl)
        writer.endObject()
    }
}
