/*
 * Converts the Feedback wrapper to and from JSON with Moshi, handing the feedbacks array to a list
 * adapter built for AndroidFeedback elements.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FeedbackJsonAdapter(moshi: Moshi) : JsonAdapter<Feedback>() {
  private val options: JsonReader.Options = JsonReader.Options.of("feedbacks")

  private val nullableListOfAndroidFeedbackAdapter: JsonAdapter<List<AndroidFeedback>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AndroidFeedback::class.java),
      emptySet(), "feedbacks")

  override fun toString(): String = buildString(30) {
    append("GeneratedJsonAdapter(").append("Feedback").append(')')
  }

  override fun fromJson(reader: JsonReader): Feedback {
    var feedbacks: List<AndroidFeedback>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is the only known key. Any other key is skipped together with its value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A missing key or a JSON null leaves feedbacks null. A repeated key overwrites the
          // earlier list.
          feedbacks = nullableListOfAndroidFeedbackAdapter.fromJson(reader)
        }
        else -> {
          // ignore
        }
      }
    }
    reader.endObject()
    return Feedback(
        feedbacks = feedbacks
    )
  }

  override fun toJson(writer: JsonWriter, value_: Feedback?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("feedbacks")
    // The feedbacks key is always named, and a null list is passed to the nullable adapter rather
    // than omitted.
    nullableListOfAndroidFeedbackAdapter.toJson(writer, value_.feedbacks)
    writer.endObject()
  }
}
