/*
 * Reads and writes Step, a JSON object whose one required field, elements, is a list of
 * FeedbackElement values parsed by the list adapter Moshi returns. Other names are skipped, and a
 * null or missing elements field throws.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StepJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Step>() {
  private val options: JsonReader.Options = JsonReader.Options.of("elements")

  /**
   * How each element becomes a FeedbackElement is decided by the adapter Moshi resolves for that
   * type.
   */
  private val listOfFeedbackElementAdapter: JsonAdapter<List<FeedbackElement>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FeedbackElement::class.java),
      emptySet(), "elements")

  /**
   * Capacity 26 is 21 for the prefix, 4 for Step and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Step").append(')') }

  override fun fromJson(reader: JsonReader): Step {
    var elements: List<FeedbackElement>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // {"elements":[]} gives an empty list, not an error.
        0 -> elements = listOfFeedbackElementAdapter.fromJson(reader) ?: throw Util.unexpectedNull("elements",
            "elements", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Step(
        elements = elements ?: throw Util.missingProperty("elements", "elements", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: Step?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("elements")
    listOfFeedbackElementAdapter.toJson(writer, value_.elements)
    writer.endObject()
  }
}
