/*
 * Reads and writes Feed as a JSON object with the single key "rss_url". Other keys are skipped on
 * read, and a missing or null "rss_url" gives a Feed whose rssUrl is null. The string adapter is
 * fetched once from Moshi when the adapter is constructed and is used in both directions.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FeedJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Feed>() {
    private val options: JsonReader.Options = JsonReader.Options.of("rss_url")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "rssUrl")

    override fun toString(): String = StringBuilder(26)
            .append("GeneratedJsonAdapter(").append("Feed").append(')').toString()

    override fun fromJson(reader: JsonReader): Feed {
        var rssUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check because rssUrl is nullable, so JSON null is stored as is.
                0 -> rssUrl = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Feed(
                rssUrl = rssUrl
        )
    }

    override fun toJson(writer: JsonWriter, value_: Feed?) {
        // A null Feed is rejected; writing a nullable Feed needs the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rss_url")
        stringAdapter.toJson(writer, value_.rssUrl)
        writer.endObject()
    }
}
