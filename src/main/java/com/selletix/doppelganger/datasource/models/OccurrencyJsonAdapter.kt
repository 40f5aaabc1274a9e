/*
 * Converts Occurrency to and from JSON through Moshi, with one adapter per value type shared by
 * all fields of that type. Reading collects each known key into a nullable local and constructs
 * Occurrency once the object ends. title, starts_at and ends_at are required, while program and
 * url may be absent or null. The "streamId" key is handled separately because it is a mutable
 * property rather than a constructor parameter, so it is assigned to the finished object. Writing
 * emits all six keys in a fixed order, passing null values to the nullable adapters as given.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class OccurrencyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Occurrency>() {
  /**
   * These positions match the when branches in fromJson, from 0 for title through 5 for streamId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title",
      "starts_at", "ends_at", "program", "url", "streamId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Shared by starts_at and ends_at.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "startsAt")

  private val nullableProgramAdapter: JsonAdapter<Program?> = moshi.adapter(Program::class.java,
      emptySet(), "program")

  /**
   * Used for both url and streamId.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Occurrency").append(')') }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): Occurrency {
    var title: String? = null
    var startsAt: Long? = null
    var endsAt: Long? = null
    var program: Program? = null
    var url: String? = null
    var streamId: String? = null
    // streamId is not a constructor property; remember whether the JSON carried it
    var streamIdSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        // An explicit JSON null for a required field fails here, separately from the missing-key
        // error raised after the loop.
        1 -> startsAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startsAt",
            "starts_at", reader)
        2 -> endsAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endsAt", "ends_at",
            reader)
        3 -> program = nullableProgramAdapter.fromJson(reader)
        4 -> url = nullableStringAdapter.fromJson(reader)
        5 -> {
          streamId = nullableStringAdapter.fromJson(reader)
          streamIdSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = Occurrency(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        startsAt = startsAt ?: throw Util.missingProperty("startsAt", "starts_at", reader),
        endsAt = endsAt ?: throw Util.missingProperty("endsAt", "ends_at", reader),
        program = program,
        url = url
    )
    // An absent key and an explicit null both leave streamId null. The flag only decides whether
    // the assignment runs.
    if (streamIdSet) {
      // Only set streamId if present
      result.streamId = streamId
    }
    return result
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: Occurrency?) {
    // Null input is rejected here; callers that need to write null must use the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("starts_at")
    longAdapter.toJson(writer, value_.startsAt)
    writer.name("ends_at")
    longAdapter.toJson(writer, value_.endsAt)
    writer.name("program")
    nullableProgramAdapter.toJson(writer, value_.program)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("streamId")
    nullableStringAdapter.toJson(writer, value_.streamId)
    writer.endObject()
  }
}
