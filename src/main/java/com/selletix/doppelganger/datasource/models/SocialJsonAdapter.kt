/*
 * Converts between JSON objects and Social values for Moshi, reading only the twitter_username key
 * and skipping every other key.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class SocialJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Social>() {
  private val options: JsonReader.Options = JsonReader.Options.of("twitter_username")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "twitterUsername")

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Social").append(')') }

  override fun fromJson(reader: JsonReader): Social {
    var twitterUsername: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null and an absent key both leave twitterUsername null, so parsing never fails on
        // this field.
        0 -> twitterUsername = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Social(
        twitterUsername = twitterUsername
    )
  }

  override fun toJson(writer: JsonWriter, value_: Social?) {
    // A null Social is rejected; wrap the adapter with nullSafe() to write nulls.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The key is written even when twitterUsername is null, and that null goes to the nullable
    // string adapter.
    writer.name("twitter_username")
    nullableStringAdapter.toJson(writer, value_.twitterUsername)
    writer.endObject()
  }
}
